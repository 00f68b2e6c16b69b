/*
 * Keeps the app's subscription flag in step with the billing service through a chain of
 * asynchronous callbacks. connect leads to onBillingSetupFinished, then checkSubscription and
 * querySubscriptions. From there, onSkuDetailsResponse stores the SKU details and restorePurchases
 * finds the subscription purchase and passes it to applyPurchase. Each stage maps result codes
 * through toStatus to one of four outcomes: continue, retry the same step after 2.5 s, reconnect
 * after 2 s, or stop billing. The stopped flag lives in the companion object, so once any instance
 * disables billing, no instance connects again.
 */
package com.media.mobile.afootballreport.Services

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Models.ResponseCode
import com.media.mobile.afootballreport.SettingsActivity
import com.mobile.afootballreport.R

class BillingService : SkuDetailsResponseListener, BillingClientStateListener {

    private val tag = "BillingService"

    private val appContext = FRApplication.appHelper.context

    /**
     * Screen to notify when the subscription state changes; only a SettingsActivity is told, and
     * any other context is ignored.
     */
    private var context: Context? = null

    /**
     * Declared before the init block so the client exists when connect runs during construction.
     * Results of launchPurchaseFlow arrive in this listener, and response codes other than the
     * three handled ones are ignored.
     */
    private val billingClient = BillingClient.newBuilder(appContext)
        .enablePendingPurchases()
        .setListener({ billingResult, purchases ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> handlePurchases(purchases)
                BillingClient.BillingResponseCode.USER_CANCELED -> {}
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> showUnavailableMessage()
            }
        })
        .build()

    fun setContext(value: Context?) {
        this.context = value
    }

    init {
        connect()
    }

    /**
     * Records the check time on every call, then returns true only when the computed premium state
     * differs from the stored one. A null purchase counts as not premium, so it clears an active
     * flag. On a change, the flag is saved to preferences, a toast is shown and the settings
     * screen is told.
     */
    private fun applyPurchase(purchase: Purchase?): Boolean {
        var result = false

        val app = FRApplication.appHelper

        app.lastCheckTime = System.currentTimeMillis()

        // For a null purchase the ?. comparison is false and the second operand is skipped, so
        // purchase is known to be non-null there.
        val premium = purchase?.packageName == "com.mobile.afootballreport" &&
                purchase.skus.contains("afr_monthly")

        if (premium != app.isSubscribed) {
            app.isSubscribed = premium
            AppUtils.saveBooleanPref("subscriptionActive", premium)

            result = true

            val stringRes = if (premium) R.string.subs_active else R.string.subs_inactive

            val message = app.context.getString(stringRes)

            Toast.makeText(app.context, message, Toast.LENGTH_LONG).show()

            context?.let {
                if (it is SettingsActivity) {
                    it.returnSubscriptionResult(premium)
                }
            }
        }

        return result
    }

    private fun connect() {
        // stopped is checked so nothing restarts the connection after disableBilling.
        if (!stopped) {
            billingClient.startConnection(this)
        }
    }

    private fun querySubscriptions() {
        querySkuDetails(BillingClient.SkuType.SUBS, listOf("afr_monthly"), this)
    }

    private fun checkSubscription() {
        // Returns quietly when the client is not ready; nothing reschedules this check from here.
        if (!billingClient.isReady) {
            return
        }

        val status = this.toStatus(billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode)

        if (status == ResponseCode.SUCCESS) {
            FRApplication.appHelper.isBannerConsentPending = true

            // With no delay, runDelayed calls querySubscriptions at once on the current thread.
            runDelayed(this::querySubscriptions)
        } else if (status == ResponseCode.MUST_RECONNECT) {
            scheduleReconnect()
        } else if (status == ResponseCode.MUST_RETRY) {
            runDelayed(this::checkSubscription, 2500.toLong())
        } else if (status == ResponseCode.NOT_AVAILABLE) {
            FRApplication.appHelper.isBannerConsentPending = false

            disableBilling()
        }
    }

    private fun showUnavailableMessage() {
        AppUtils.showToast(AppUtils.getString(R.string.product_not_available))
    }

    /**
     * A delay of 0 runs the operation synchronously on the calling thread; any other delay posts
     * it to the main thread.
     */
    private fun runDelayed(operation: () -> Unit, delay: Long = 0L) {
        if (delay == 0L) {
            operation()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                operation()
            }, delay)
        }
    }

    /**
     * Example: 0 gives SUCCESS, -3 gives MUST_RETRY, SERVICE_UNAVAILABLE gives MUST_RECONNECT, and
     * any code not listed gives NOT_AVAILABLE, which leads callers to stop billing or show a
     * message.
     */
    private fun toStatus(value: Int): ResponseCode {
        return when (value) {
            0 -> ResponseCode.SUCCESS
            -3 -> ResponseCode.MUST_RETRY
            -1,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.USER_CANCELED -> ResponseCode.MUST_RECONNECT
            else -> ResponseCode.NOT_AVAILABLE
        }
    }

    private fun disableBilling() {
        // Permanent for the process: stopped is never reset in this class and is shared by all
        // instances.
        stopped = true
        billingClient.endConnection()
    }

    private fun scheduleReconnect() {
        // The delayed connect checks stopped again, so disabling during the 2 s wait prevents the
        // restart.
        if (!stopped) {
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    connect()
                }
            }, 2000.toLong())
        }
    }

    fun launchPurchaseFlow(activity: Activity, skuDetails: SkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The outcome does not come back here; it arrives through the purchases listener of
        // billingClient.
        billingClient.launchBillingFlow(activity, params)
    }

    // Handle new purchases.
    fun handlePurchases(purchases: List<Purchase>?) {
        // A null list does nothing. Otherwise each PURCHASED entry is applied, then
        // querySubscriptions refreshes the SKU details and, through onSkuDetailsResponse, runs
        // restorePurchases as well.
        purchases?.let {
            for (purchase in it) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    applyPurchase(purchase)
                }
            }

            querySubscriptions()
        }
    }

    private fun querySkuDetails(skuType: String, skuList: List<String>, listener: SkuDetailsResponseListener) {
        // When the client is not ready, the listener is never called; a reconnect restarts the
        // whole chain instead.
        if (!billingClient.isReady) {
            // Reconnect.
            scheduleReconnect()

            return
        }

        val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)

        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            listener.onSkuDetailsResponse(billingResult, skuDetailsList)
        }
    }

    // SkuDetailsResponseListener
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        val status = toStatus(billingResult.responseCode)
        if (status == ResponseCode.MUST_RETRY) {
            runDelayed(this::querySubscriptions, 2500.toLong())
        } else if (status == ResponseCode.MUST_RECONNECT) {
            scheduleReconnect()
        } else if (status == ResponseCode.NOT_AVAILABLE) {
            disableBilling()
        } else if (status == ResponseCode.SUCCESS) {
            // value stays null when the list is null or lacks the monthly SKU, which clears any
            // stored SKU details.
            var value: SkuDetails? = null

            if (skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    if (skuDetails.sku == "afr_monthly") {
                        value = skuDetails
                        break
                    }
                }
            }

            FRApplication.appHelper.skuDetails = value

            restorePurchases()
        }
    }

    // BillingClientStateListener
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val status = toStatus(billingResult.responseCode)
        // At setup, MUST_RETRY is handled the same way as MUST_RECONNECT.
        if (status == ResponseCode.MUST_RETRY || status == ResponseCode.MUST_RECONNECT) {
            // Reconnect.
            scheduleReconnect()
        } else if (status == ResponseCode.NOT_AVAILABLE) {
            disableBilling()
        } else if (status == ResponseCode.SUCCESS) {
            runDelayed(this::checkSubscription)
        }
    }

    override fun onBillingServiceDisconnected() {
        scheduleReconnect()
    }

    // Try to restore subscription from Play Store if not locally available.
    fun restorePurchases(): Boolean {
        // Returns false only when the client is not ready. Otherwise it returns applyPurchase's
        // change flag, or true once a retry, reconnect, message or acknowledgement is under way.
        if (!billingClient.isReady) {
            scheduleReconnect()
            return false
        }

        // queryPurchases answers synchronously, unlike the SKU query.
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        val status = toStatus(result.responseCode)

        when (status) {
            ResponseCode.SUCCESS -> {
                var purchase: Purchase? = null

                val subscriptions = result.purchasesList

                if (subscriptions != null) {
                    for (sub in subscriptions) {
                        if (sub.skus.contains("afr_monthly")) {
                            purchase = sub

                            break
                        }
                    }
                }

                // If no purchase matches, or the match is not in the PURCHASED state, it goes to
                // applyPurchase unchanged, and applyPurchase decides from its package and SKUs.
                if (purchase == null ||
                    purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    return applyPurchase(purchase)
                }

                // An already acknowledged purchase is applied at once without acknowledging it
                // again.
                if (purchase.isAcknowledged) {
                    return applyPurchase(purchase)
                }

                val acknowledgeParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()

                // The unacknowledged purchase is applied in the acknowledge callback, so
                // restorePurchases returns true before the flag may change.
                billingClient.acknowledgePurchase(acknowledgeParams) {
                    it.responseCode
                    applyPurchase(purchase)
                }
            }

            ResponseCode.MUST_RETRY -> runDelayed({
                restorePurchases()
            }, 2500.toLong())

            ResponseCode.MUST_RECONNECT -> scheduleReconnect()

            // Here NOT_AVAILABLE shows a message instead of disabling billing.
            ResponseCode.NOT_AVAILABLE -> showUnavailableMessage()
        }

        return true
    }

    companion object {
        /**
         * Shared by all instances of BillingService.
         */
        private var stopped = false
    }
}
