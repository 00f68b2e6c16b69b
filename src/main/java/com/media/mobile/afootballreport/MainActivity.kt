/*
 * Sets up the main screen: a spinner of markets, five tab buttons whose fragments are added once
 * under the tags "tab0" to "tab4" and after that only hidden or shown, and a progress bar that
 * other code switches through setProgressVisible. On a fresh start it runs two BackgroundService
 * calls with itself as the ResultCallback. A String that reaches onError is stored as
 * FRApplication.accessCode, and only then are the predictions and their counts loaded. A
 * PredictionCountResponse passed to handleResult relabels the spinner. Results from the game
 * screen and from the purchase screen reload the predictions or the current tab.
 */
package com.media.mobile.afootballreport

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Common.ResponseCallback
import com.media.mobile.afootballreport.Models.ApiCallState
import com.media.mobile.afootballreport.Models.ApiMethod
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.Models.PredictionCountResponse
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Services.BackgroundService
import com.media.mobile.afootballreport.adapter.LeagueListFragment
import com.media.mobile.afootballreport.adapter.LiveGameFragment
import com.media.mobile.afootballreport.adapter.LiveScoresFragment
import com.media.mobile.afootballreport.adapter.PredictionsListFragment
import com.media.mobile.afootballreport.adapter.ResultsListFragment
import com.mobile.afootballreport.R

/**
 * The launcher: prepares the flags and registers the device, then shows the predictions of the
 * picked market; the tabs reach the leagues, live games, live scores and results.
 */
class MainActivity : AppCompatActivity(), ResultCallback, ResponseCallback {

    /**
     * Tab buttons in fragment index order: the button at position i opens showTab(i), and tab()
     * maps 0 to the predictions list and 4 to the results.
     */
    private val tabs = intArrayOf(R.id.tab_predictions, R.id.tab_leagues, R.id.tab_live, R.id.tab_scores, R.id.tab_results)
    /**
     * Request code for the purchase screen, which lets onActivityResult tell its result apart from
     * the game screen's.
     */
    private val settingsRequest = 2001
    /**
     * The market shown. Its ordinal is also the spinner position, because updateMarkets builds the
     * rows from MarketType.values() in order.
     */
    private var marketType = MarketType.FullTime_1X2
    /**
     * Kept so that the purchase result reloads the same tab the user left.
     */
    private var currentTab = 0
    /**
     * Empty until handleResult receives counts, so the first labels are the bare market names.
     */
    private var counts = PredictionCountResponse()
    /**
     * One row per MarketType. updateMarkets clears it before refilling, so new counts never add
     * rows.
     */
    private lateinit var markets: ArrayAdapter<String>

    /**
     * If no fragment is added under "tab0", each read gets a new, unattached instance. onCreate
     * adds it with showTab(0) before it starts the calls whose results read it.
     */
    val predictions: PredictionsListFragment get() = tab(0) as PredictionsListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // onDestroy clears this reference only while it still points to this activity.
        FRApplication.appContext = this

        markets = ArrayAdapter(this, R.layout.spinner_item, ArrayList<String>())
        updateMarkets()
        val spinner = findViewById<Spinner>(R.id.markets)
        spinner.adapter = markets
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner reports its first selection, the market already shown, when it is laid out.
                if (MarketType.values()[position] == marketType) return
                // The position indexes the enum directly: for example, spinner row 2 is
                // MarketType.values()[2].
                marketType = MarketType.values()[position]
                // Switches to the predictions tab first, so the reload goes into the fragment that
                // is on screen.
                showTab(0)
                predictions.performGetPredictions(marketType, null, true)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Each button captures its own index in tabs.
        tabs.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { showTab(index) } }
        showTab(0)

        // Only on a fresh start. After recreation the fragment manager brings the tab fragments
        // back, tab() finds them by tag, and the start calls are not repeated.
        if (savedInstanceState == null) {
            // Run in turn: the predictions start once the device is registered.
            start(ApiMethod.PrepareFlagImages)
            start(ApiMethod.Register)
        }
    }

    override fun onDestroy() {
        // A newer MainActivity that has already set itself keeps its reference.
        if (FRApplication.appContext === this) {
            FRApplication.appContext = null
        }
        super.onDestroy()
    }

    /**
     * Puts the method and this activity, as the callback, into an ApiCallState and runs it on a
     * new BackgroundService. The results come back through onSuccess or onError below.
     */
    private fun start(method: ApiMethod) {
        val state = ApiCallState()
        state.type = method
        state.data = this
        BackgroundService().execute(state)
    }

    /**
     * Returns the fragment added under "tab<index>", or a new one that showTab then adds under
     * that tag. Any index above 3 gives the results list.
     */
    private fun tab(index: Int): Fragment {
        return supportFragmentManager.findFragmentByTag("tab$index") ?: when (index) {
            0 -> PredictionsListFragment()
            1 -> LeagueListFragment()
            2 -> LiveGameFragment()
            3 -> LiveScoresFragment()
            else -> ResultsListFragment()
        }
    }

    /** Shows the screen of the tab and loads its list. */
    fun showTab(index: Int) {
        currentTab = index
        // Hides every added fragment and then shows the chosen one, or adds it on first use.
        // commitNow applies this before the load calls below run.
        val transaction = supportFragmentManager.beginTransaction()
        for (other in supportFragmentManager.fragments) {
            transaction.hide(other)
        }
        val fragment = tab(index)
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.container, fragment, "tab$index")
        transaction.commitNow()

        // Every switch reloads the tab's list with true. The predictions tab loads nothing here;
        // its list comes from the spinner, the start calls and onActivityResult.
        when (fragment) {
            is LeagueListFragment -> fragment.performGetLeagues(null, true)
            is LiveGameFragment -> fragment.performGetLiveGames(true)
            is LiveScoresFragment -> {
                // Runs on every switch, so this screen follows a purchase made on the purchase
                // screen, which returns through showTab(currentTab).
                fragment.updateSubscriptionUI()
                fragment.fetchScores(true)
            }
            is ResultsListFragment -> {
                fragment.updateSubscriptionUI()
                fragment.fetchResults(true)
            }
        }
    }

    /** The market names, each with its count of predictions where a subscriber has it. */
    private fun updateMarkets() {
        // Names are matched to markets by index, so market_types needs an entry for every
        // MarketType. For example, a count of "12" for the third market gives market_count
        // formatted with names[2] and "12"; an empty count leaves the bare name.
        val names = resources.getStringArray(R.array.market_types)
        markets.clear()
        MarketType.values().forEachIndexed { index, type ->
            val count = counts.getCountFor(type)
            markets.add(if (count.isEmpty()) names[index] else getString(R.string.market_count, names[index], count))
        }
    }

    fun setProgressVisible(visible: Boolean) {
        findViewById<ProgressBar>(R.id.progress).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun handleResult(result: Any) {
        // Other result types are ignored.
        if (result is PredictionCountResponse) {
            counts = result
            updateMarkets()
        }
    }

    fun showErrorDialog(code: String) {
        // The server's own codes were shown by BackgroundService with the server's message.
        if (!FRApplication.errorCodes.contains(code)) {
            // Set before the dialog shows; the ResponseCallback methods below clear it once the
            // dialog is answered. For example, code "3" shows the dialog, while "1002" is skipped.
            FRApplication.errorDialogShown = true
            AppUtils.showMessage(this, getString(R.string.error_code, code))
        }
    }

    fun onSubscribeClick(view: View) {
        // Started for a result so that onActivityResult refreshes the screens afterwards.
        startActivityForResult(Intent(this, SettingsActivity::class.java), settingsRequest)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is checked before the request code. 1001 comes from the game screen, and
        // SettingsActivity only returns RESULT_OK (-1) or RESULT_CANCELED (0), so the two never
        // collide.
        if (resultCode == 1001) {
            // The favourite teams changed on the game screen: they come first in the list.
            predictions.performGetPredictions(marketType, null, false)
        } else if (requestCode == settingsRequest) {
            // The subscriber screens as the purchase left them.
            predictions.fetchPredictionCounts()
            showTab(currentTab)
        }
    }

    // region ResultCallback of the start calls
    override fun onSuccess(result: Any) {}

    /**
     * The start calls deliver the access code here as a String. Storing it before loading gives
     * the order the start comment asks for. Other types are ignored, as is every result sent to
     * onSuccess.
     */
    override fun onError(result: Any) {
        if (result is String) {
            FRApplication.accessCode = result
            predictions.performGetPredictions(marketType, null, false)
            predictions.fetchPredictionCounts()
        }
    }
    // endregion

    // region ResponseCallback of the message dialogs
    override fun onSuccess(status: Int, statusText: String?) {
        // Any answer to a message dialog clears the flag that showErrorDialog set.
        FRApplication.errorDialogShown = false
    }

    override fun onFailure(status: Int, statusText: String?) {
        FRApplication.errorDialogShown = false
    }
    // endregion
}
