/*
 * Tests the subscription gate on the live scores (tab 3) and results (tab 4) screens and on the
 * prediction counts. They also cover the purchase flow through SettingsActivity and the billing
 * service, the live scores parser and the parcelling of its request. Tabs are opened with showTab
 * and found by their "tab<index>" tags. Subscription state is kept in FRApplication.isSubscribed
 * and in the "subscriptionActive" preference, and the tests set or read both. setUp clears the
 * statics and skuDetails, so by default no product can be bought.
 */
package com.media.mobile.afootballreport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Models.LiveScoresListRequest
import com.media.mobile.afootballreport.adapter.LiveScoresFragment
import com.media.mobile.afootballreport.adapter.ResultsListFragment
import com.media.mobile.afootballreport.league.GameParser
import com.mobile.afootballreport.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    @Before
    fun setUp() {
        resetApp()
        // With no SkuDetails, the settings screen finishes at once with "not available", as the
        // first test shows.
        FRApplication.skuDetails = null
    }

    /**
     * Builds a billing Purchase from raw JSON with state 0 by default; the tests show that only
     * "afr_monthly" with state 0 turns the subscription on.
     */
    private fun purchase(sku: String, state: Int = 0) = Purchase(
        """{"packageName": "com.mobile.afootballreport", "productId": "$sku", "purchaseState": $state, "purchaseToken": "token", "acknowledged": true}""", "signature")

    private fun tab(main: MainActivity, index: Int): View {
        // showTab must run first so the fragment exists under its tag before the lookup.
        main.showTab(index)
        return main.supportFragmentManager.findFragmentByTag("tab$index")!!.requireView()
    }

    @Test
    fun unpaidScreensShowTheSubscribeButtonThatStartsThePurchase() {
        val main = startApp()
        assertFalse(FRApplication.isSubscribed)
        // Without a subscription, both gated tabs show the subscribe label and button and hide the
        // list and the search box.
        for (index in 3..4) {
            val view = tab(main, index)
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.label_subscribe).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.rv).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.sv).visibility)
            assertEquals("Subscribe\n1 month", view.findViewById<Button>(R.id.btn_subscribe).text.toString())
        }
        // Without a subscription all three fetch methods return false, even when forced with true.
        assertFalse((main.supportFragmentManager.findFragmentByTag("tab3") as LiveScoresFragment).fetchScores(true))
        assertFalse((main.supportFragmentManager.findFragmentByTag("tab4") as ResultsListFragment).fetchResults(true))
        assertFalse(main.predictions.fetchPredictionCounts())

        tab(main, 3).findViewById<Button>(R.id.btn_subscribe).performClick()
        // Robolectric only records the started activity, so the test builds SettingsActivity
        // itself from the recorded intent.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertTrue(settings.isFinishing)
        assertEquals("The subscription is not available.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun purchaseEndsTheSettingsScreenAndOpensTheSubscriberScreens() {
        val main = startApp()
        // Supplying SkuDetails makes a product available, so the settings screen stays open.
        FRApplication.skuDetails = SkuDetails("""{"productId": "afr_monthly", "type": "subs", "price": "1", "title": "Monthly"}""")
        tab(main, 3).findViewById<Button>(R.id.btn_subscribe).performClick()
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertFalse(settings.isFinishing)

        // Feeding a purchase to handlePurchases sets isSubscribed, ends the settings screen with
        // RESULT_OK, shows a toast and stores the preference.
        FRApplication.billingService.handlePurchases(listOf(purchase("afr_monthly")))
        assertTrue(FRApplication.isSubscribed)
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals("Your subscription is active.", ShadowToast.getTextOfLatestToast())
        assertTrue(AppUtils.getBooleanPref("subscriptionActive", false))

        // Passing the OK result back to MainActivity makes tab 3 load the scores for the first
        // time.
        shadowOf(main).receiveResult(Intent(main, SettingsActivity::class.java), Activity.RESULT_OK, null)
        val scores = main.supportFragmentManager.findFragmentByTag("tab3")!!.requireView()
        val list = scores.findViewById<RecyclerView>(R.id.rv)
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, scores.findViewById<View>(R.id.btn_subscribe).visibility)
        val first = rows(list)[0]
        assertTrue(first.toString(), first.containsAll(listOf("Real Madrid", "2 - 0", "Sevilla", "67'", "(HT: 1 - 0)")))
        val row = list.getChildAt(0)
        // Checks how many child views each of the first row's goal and red card layouts received.
        assertEquals(listOf(0, 1, 1, 2), listOf(R.id.home_goals_layout, R.id.away_goals_layout, R.id.red_cards_layout, R.id.away_red_cards_layout)
            .map { row.findViewById<LinearLayout>(it).childCount })
        scores.findViewById<SearchView>(R.id.sv).setQuery("bayern", false)
        assertEquals(1, list.adapter!!.itemCount)

        val markets = main.findViewById<Spinner>(R.id.markets)
        // Once subscribed, the prediction counts are fetched and appended to the market labels,
        // for example "(5)" on the first and "(2)" on Weekly.
        waitFor { markets.adapter.getItem(0) == "1X2 full time (5)" }
        assertEquals("Weekly (2)", markets.adapter.getItem(markets.adapter.count - 1))
    }

    @Test
    fun resultsShowTheFinishedGamesToSubscribers() {
        // The flag is set before startApp so tab 4 loads the results as soon as it opens.
        FRApplication.isSubscribed = true
        val main = startApp()
        val view = tab(main, 4)
        val list = view.findViewById<RecyclerView>(R.id.rv)
        waitFor { list.adapter!!.itemCount == 2 }
        val first = rows(list)[0]
        assertTrue(first.toString(), first.containsAll(listOf("Juventus", "0 - 2", "Napoli", "FT", "(HT: 0 - 1)")))
        view.findViewById<SearchView>(R.id.sv).setQuery("everton", false)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun onlyAPurchasedMonthlySubscriptionCounts() {
        Backend.start()
        val billing = FRApplication.billingService
        // A purchase of another product, then "afr_monthly" with state 4, both leave the
        // subscription off.
        billing.handlePurchases(listOf(purchase("other")))
        assertFalse(FRApplication.isSubscribed)
        billing.handlePurchases(listOf(purchase("afr_monthly", 4)))
        assertFalse(FRApplication.isSubscribed)
        billing.handlePurchases(listOf(purchase("afr_monthly")))
        assertTrue(FRApplication.isSubscribed)
        FRApplication.isSubscribed = false
        // Clearing the flag and reloading preferences turns it back on from the stored
        // "subscriptionActive" value.
        AppUtils.loadPreferences()
        assertTrue(FRApplication.isSubscribed)
    }

    @Test
    fun scoresAndResultsAreGated() {
        Backend.start()
        val scores = LiveScoresFragment()
        val results = ResultsListFragment()
        FRApplication.isSubscribed = true
        FRApplication.isLoadingAds = true
        FRApplication.setLoading(true)
        // While the ads and scores loading flags are set, an unforced fetch returns false, but
        // forcing with true starts it anyway.
        assertFalse(scores.fetchScores(false))
        assertFalse(results.fetchResults(false))
        assertTrue(scores.fetchScores(true))
        assertTrue(results.fetchResults(true))
        // With no active network, even forced fetches return false.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java))
            .setActiveNetworkInfo(null)
        assertFalse(scores.fetchScores(true))
        assertFalse(results.fetchResults(true))
    }

    @Test
    fun liveScoresParserDefaultsAndRejects() {
        val scores = GameParser().parseLiveScoresList(JSONObject("""{"sr": [{"g": [{"h": "A", "a": "B", "sc": "1 - 0", "m": "12'"}]}]}"""))
        val game = scores.scores[0]
        // Missing fields fall back to defaults: an empty half-time score and zero yellow cards.
        assertEquals("", game.halfTimeScore)
        assertEquals(0, game.homeYellowCards)
        assertEquals("1 - 0", game.score)
        assertTrue(GameParser().parseLiveScoresList(JSONObject("{}")).scores.isEmpty())
        // A body without "sr" gives an empty list, and an "sr" entry that is not an object gives
        // status code 6.
        assertEquals(6, GameParser().parseLiveScoresList(JSONObject("""{"sr": ["x"]}""")).statusCode)
    }

    @Test
    fun liveScoresRequestComesBackFromAParcel() {
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("request", LiveScoresListRequest()) }.writeToParcel(parcel, 0)
        // The read position must go back to 0 before the Bundle is recreated from the same parcel.
        parcel.setDataPosition(0)
        // The class loader is set before getParcelable so the Bundle can find the
        // LiveScoresListRequest class.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = LiveScoresListRequest::class.java.classLoader }
        val request: LiveScoresListRequest? = restored.getParcelable("request")
        assertTrue(request != null)
    }
}
