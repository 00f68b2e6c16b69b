package com.media.mobile.afootballreport.Common

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.mobile.afootballreport.R

/**
 * Stand-in for the ad network: the banner is a plain labelled box, the interstitial is only logged.
 */
class AdManager {
    companion object helper {
        fun attachBanner(layout: LinearLayout) {
            val banner = TextView(layout.context)
            banner.text = "Ad"
            banner.gravity = Gravity.CENTER
            banner.minHeight = (50 * layout.resources.displayMetrics.density).toInt()
            banner.setBackgroundResource(R.color.ad_banner)
            layout.removeAllViews()
            layout.addView(banner)
        }

        fun showInterstitial(context: Context?) {
            Log.i("AdManager", "interstitial for $context")
        }
    }
}
