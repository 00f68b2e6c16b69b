package com.media.mobile.afootballreport.Common

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.android.billingclient.api.SkuDetails
import com.media.mobile.afootballreport.Models.FilterState
import com.media.mobile.afootballreport.Services.BillingService
import com.mobile.afootballreport.R

/**
 * The Application: loads the preferences and favourite teams and connects billing at start, and
 * holds the state the screens and services share.
 */
class FRApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        filterState = AppUtils.loadPreferences()
        billingService = BillingService()
    }

    companion object appHelper {
        /** The Application itself. */
        lateinit var context: FRApplication

        /** The running MainActivity, through which BackgroundService shows progress. */
        var appContext: Context? = null

        lateinit var billingService: BillingService

        /** Sort mode, visibility and favourite teams, as AppUtils.loadPreferences reads them. */
        var filterState = FilterState()

        // region subscription
        var isSubscribed = false
        var isSubscriptionSupported = true
        var subscriptionExpiry = 0L
        var subscriptionChecked = false
        var lastCheckTime = 0L
        var isBannerConsentPending = false
        var skuDetails: SkuDetails? = null
        // endregion

        // region settings
        /** Minutes a cached response stays fresh, where a service names no window of its own. */
        val defaultValue = 5

        /** Scheme, host and port put in front of "/api" in place of the code's own (system property afr.backend). */
        val backendUrl: String get() = System.getProperty("afr.backend", "")

        val appName: String get() = context.getString(R.string.app_name)

        val versionName: String
            get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /** The id that ApiMethod.Register returns; ApiClient sends it as "ac". */
        var accessCode = ""

        /** The server's own error codes: they are shown to the user and never retried. */
        val errorCodes = listOf("1001", "1002")

        /** The services take their data from ApiDispatcher instead of HTTP and the cache. */
        fun useRemoteApi() = false

        /** Live games come from /liveextra instead of /live. */
        fun useLiveExtra() = false
        // endregion

        // region network and access
        @Suppress("DEPRECATION")
        val isNetworkAvailable: Boolean
            get() {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return manager.activeNetworkInfo?.isConnected == true
            }

        /** True when the network is there; otherwise, with notify, the user is told. */
        fun checkAccess(notify: Boolean): Boolean {
            val available = isNetworkAvailable
            if (!available && notify) {
                AppUtils.showToast(AppUtils.getString(R.string.error_data_network))
            }
            return available
        }
        // endregion

        // region loading state, one flag a list
        /** Live games and leagues. */
        private var loading = false
        private var loadingResults = false
        private var countsLoading = false
        private var fetchingPredictions = false

        /** Live scores. */
        var isLoadingAds = false

        var lastRefreshTime = 0L
        val refreshInterval = 60000L

        fun setLoading(value: Boolean) {
            loading = value
        }

        fun setLoadingResults(value: Boolean) {
            loadingResults = value
        }

        fun setCountsLoading(value: Boolean) {
            countsLoading = value
        }

        fun setFetchingPredictions(value: Boolean) {
            fetchingPredictions = value
        }

        fun markDataLoaded() {
            lastRefreshTime = System.currentTimeMillis()
        }

        /** No live games or leagues load in flight, or forced. */
        fun canFetch(force: Boolean = false) = force || !loading

        fun canFetchScores(force: Boolean) = force || !isLoadingAds

        fun isBusy() = fetchingPredictions
        // endregion

        // region flags reset when offline
        var bothTeamsScoreBadgeVisible = false
        var cornersBadgeVisible = false
        var errorDialogShown = false
        var fullTime1x2BadgeVisible = false
        var handicapsBadgeVisible = false
        var bannerAdVisible = false
        // endregion

        /** Interstitial after a game is opened or left, for users without a subscription. */
        fun showInterstitial(context: Context?) {
            if (!isSubscribed) {
                AdManager.helper.showInterstitial(context)
            }
        }
    }
}
