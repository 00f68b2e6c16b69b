/*
 * Registers itself with the shared BillingService and opens the purchase flow for
 * FRApplication.skuDetails as soon as it is created. If there are no details, it shows a toast and
 * closes at once. It unregisters in onDestroy. returnSubscriptionResult ends it with RESULT_OK or
 * RESULT_CANCELED, and MainActivity reloads the counts and the tab for either result.
 */
package com.media.mobile.afootballreport

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.mobile.afootballreport.R

/**
 * Starts the purchase of the subscription and ends with its result.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val billing = FRApplication.billingService
        billing.setContext(this)
        val details = FRApplication.skuDetails
        if (details != null) {
            billing.launchPurchaseFlow(this, details)
        } else {
            AppUtils.showToast(getString(R.string.product_not_available))
            finish()
        }
    }

    override fun onDestroy() {
        FRApplication.billingService.setContext(null)
        super.onDestroy()
    }

    fun returnSubscriptionResult(premium: Boolean) {
        setResult(if (premium) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
