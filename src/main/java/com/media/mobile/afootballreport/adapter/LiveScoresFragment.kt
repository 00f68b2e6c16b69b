/*
 * Shows live football scores with search and a subscription gate. onCreateView inflates the
 * layout, wires the RecyclerView to a LiveScoresAdapter and the SearchView to this fragment, and
 * posts fetchScores once the refresh interval has passed. fetchScores hands a BackgroundService an
 * ApiCallState holding this fragment. onError stores the response, reports a non-zero status code
 * and re-renders with the current search text, while onSuccess forwards the result to
 * MainActivity. showResponse filters the stored scores, and renderResponse with
 * updateSubscriptionUI switches the list, the empty text and the subscribe controls.
 */
package com.media.mobile.afootballreport.adapter

import android.app.SearchManager
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.MainActivity
import com.media.mobile.afootballreport.Models.ApiCallState
import com.media.mobile.afootballreport.Models.ApiMethod
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.Models.LiveScoresListRequest
import com.media.mobile.afootballreport.Models.LiveScoresListResponse
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Services.BackgroundService
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

class LiveScoresFragment : Fragment(), ResultCallback, SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnCloseListener {
    /**
     * Created in onCreateView; renderResponse dereferences it, so rendering relies on the view
     * having been created.
     */
    private var adapter: LiveScoresAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Last response received in onError; it stays unfiltered so each new query filters the full
     * list, and it is emptied when the user is not subscribed.
     */
    private var scoresResponse = LiveScoresListResponse()
    private var scoresRequest: LiveScoresListRequest? = null
    /**
     * Root view set in onCreateView and cleared in onDetach; renderResponse does nothing while it
     * is null.
     */
    private var fragmentView: View? = null
    private val tag = LiveScoresFragment::class.java.simpleName

    /**
     * Returns a new response and leaves the input untouched, so scoresResponse keeps the full list
     * for later queries; the result is always marked finished. For example, query "mad" keeps a
     * match whose home team name contains "Madrid", ignoring case. With a non-empty query, each
     * game's team names, league and country are read as non-null.
     */
    private fun filterResponse(response: LiveScoresListResponse, query: String): LiveScoresListResponse {
        var response = response
        val filteredArray = ArrayList<Game?>()
        val len = query.length
        val filteredResponse = LiveScoresListResponse()
        filteredResponse.scores = filteredArray
        filteredResponse.isFinished = true
        var item: Game?

        // An empty query keeps every match; otherwise a team name, the league or the country must contain it
        for (record in response!!.scores) {
            item = record
            if (len == 0 ||
                    item!!.awayTeam.name!!.contains(query, ignoreCase = true) ||
                    item.homeTeam.name!!.contains(query, ignoreCase = true) ||
                    item.league!!.contains(query, ignoreCase = true) ||
                    item.country!!.contains(query, ignoreCase = true)) {
                filteredArray.add(item)
            }
        }

        response = filteredResponse
        return response
    }

    /**
     * Sends a request only when the network is available, the user is subscribed and
     * canFetchScores(force) allows it; the return value says whether a request was started.
     */
    fun fetchScores(force: Boolean = false): Boolean {
        val appHelper = FRApplication.appHelper
        val allGood = appHelper.isNetworkAvailable && appHelper.isSubscribed && appHelper.canFetchScores(force)

        if (allGood) {
            // Set here and cleared again in onSuccess and onError.
            appHelper.isLoadingAds = true
            scoresRequest = LiveScoresListRequest()
            val state = ApiCallState()
            state.type = ApiMethod.GetLiveScores
            // The state carries this fragment and the new request object to BackgroundService.
            state.data = this
            state.response = scoresRequest

            // A forced fetch passes the activity and runs on the thread-pool executor, so it can
            // overlap other AsyncTasks; a normal fetch uses execute, which runs tasks one at a
            // time on the serial executor.
            if (force) {
                BackgroundService(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, state)
            } else {
                BackgroundService().execute(state)
            }
        }

        return allGood
    }

    /**
     * Sends a new, empty LiveScoresListResponse rather than the received one; any exception, such
     * as a failed cast, is printed and swallowed.
     */
    private fun sendResultToActivity() {
        try {
            if (activity != null) (activity as MainActivity?)!!.handleResult(LiveScoresListResponse())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A null or empty query renders the full scoresResponse, and anything else renders a filtered
     * copy; if filtering throws, the error is logged and the list on screen stays as it was.
     */
    private fun showResponse(query: String?) {
        try {
            var currentResponse = scoresResponse
            if (query != null && query.length > 0) {
                currentResponse = filterResponse(scoresResponse, query)
            }
            renderResponse(currentResponse)
        } catch (ex: Exception) {
            AppUtils.HELPER.logError(ex, "LiveScoresListFragment.showResponse")
        }
    }

    /**
     * Runs updateSubscriptionUI first so the subscribe controls match the current state before
     * list visibility is decided.
     */
    private fun renderResponse(response: LiveScoresListResponse) {
        if (fragmentView == null) {
            return
        }
        updateSubscriptionUI()
        if (FRApplication.appHelper.isSubscribed) {
            val count = if (response.scores.size > 0) response.scores.size else 0

            // The no-data message shows only for an empty list that is not finished; filtered
            // results are always finished, so a search with no matches shows an empty list rather
            // than the message.
            if (count < 1 && !response.isFinished) {
                val textView = fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data)
                textView.text = AppUtils.HELPER.getString(R.string.scores_no_data)
                fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data).visibility = View.VISIBLE
                fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.GONE
            } else {
                fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data).visibility = View.GONE
                fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.VISIBLE
                adapter!!.setItems(response.scores)
            }
        } else {
            // Not subscribed: drops the stored scores and empties the adapter, so no match stays
            // visible.
            scoresResponse.scores = ArrayList()
            adapter!!.setItems(ArrayList())
        }
    }

    /**
     * Not subscribed: shows the subscribe label and button, hides the list, empty text and search,
     * resets subscriptionChecked and empties the stored scores. Subscribed: hides the subscribe
     * controls and shows the list and search, leaving the empty text to renderResponse. Both paths
     * set the button text, and errors are logged.
     */
    fun updateSubscriptionUI() {
        try {
            val appHelper = FRApplication.appHelper

            if (!appHelper!!.isSubscribed) {
                appHelper.subscriptionChecked = false
                fragmentView!!.findViewById<TextView>(ViewIds.label_subscribe).visibility = View.VISIBLE
                fragmentView!!.findViewById<Button>(ViewIds.btn_subscribe).visibility = View.VISIBLE
                fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data).visibility = View.GONE
                fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.GONE
                fragmentView!!.findViewById<SearchView>(ViewIds.sv).setVisibility(View.GONE)
                if (scoresResponse.scores.size > 0) {
                    scoresResponse!!.scores = ArrayList()
                }
            } else {
                fragmentView!!.findViewById<TextView>(ViewIds.label_subscribe).visibility = View.GONE
                fragmentView!!.findViewById<Button>(ViewIds.btn_subscribe).visibility = View.GONE
                fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.VISIBLE
                fragmentView!!.findViewById<SearchView>(ViewIds.sv).setVisibility(View.VISIBLE)
            }

            val btn = fragmentView!!.findViewById<Button>(ViewIds.btn_subscribe) as Button

            AppUtils.HELPER.setSubscribeButtonText(btn)
        } catch (ex: Exception) {
            AppUtils.HELPER.logError(ex, "LiveScoresListFragment.updateSubscriptionUI")
        }

    }

    /**
     * Every text change re-filters and re-renders; returning true marks the change as handled.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        showResponse(newText)
        return true
    }

    /**
     * Filtering already happens on each change, so submitting only removes focus; an empty submit
     * also collapses the search view to its icon. Exceptions here are ignored.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        try {
            val searchView = requireView().findViewById<SearchView>(ViewIds.sv)
            searchView!!.clearFocus()

            if (query == null || query.length == 0) {
                searchView.setIconified(true)
            }
        } catch (ex: Exception) {
        }

        return true
    }

    override fun onClick(v: View?) {

    }

    /**
     * Returning false lets SearchView carry out its default close behaviour.
     */
    override fun onClose(): Boolean {
        return false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.livescore_fragment, container, false)
        fragmentView = rootView

        try {
            var sm: SearchManager? = null
            layoutManager = LinearLayoutManager(fragmentView!!.context)

            (fragmentView!!.findViewById<RecyclerView>(ViewIds.rv)).setHasFixedSize(true)
            (fragmentView!!.findViewById<RecyclerView>(ViewIds.rv)).layoutManager = layoutManager

            // Reuses scores kept from an earlier view, so a recreated view starts with the last
            // list instead of an empty one.
            var matches: List<Game> = ArrayList()
            matches = if (scoresResponse.scores.size > 0) scoresResponse.scores else ArrayList<Game>()

            updateSubscriptionUI()
            adapter = LiveScoresAdapter(this, matches);

            (fragmentView!!.findViewById<RecyclerView>(ViewIds.rv)).adapter = adapter
            (fragmentView!!.findViewById<SearchView>(ViewIds.sv)).setOnQueryTextListener(this)
            (fragmentView!!.findViewById<SearchView>(ViewIds.sv)).setOnSearchClickListener(this)
            (fragmentView!!.findViewById<SearchView>(ViewIds.sv)).setOnCloseListener(this)

            // Links the SearchView to the activity's searchable configuration; if anything in this
            // block throws, it is logged and the remaining setup steps are skipped.
            sm = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            (fragmentView!!.findViewById<SearchView>(ViewIds.sv)).setSearchableInfo(sm!!.getSearchableInfo(activity!!.getComponentName()))
        } catch (ex: Exception) {
            AppUtils.HELPER.logError(ex, "LiveScoresListFragment.onCreateView")
        }

        // Refresh shortly after creation once the refresh interval has passed
        val currentTime = System.currentTimeMillis()
        val appHelper = FRApplication.appHelper
        // For example, with a refreshInterval of 60000 and a last refresh 70000 ms ago, a
        // non-forced fetch is posted to run 200 ms later.
        if (currentTime - appHelper.lastRefreshTime >= appHelper.refreshInterval) {
            val resumeRunnable = Runnable { fetchScores() }
            Handler().postDelayed(resumeRunnable, 200)
        }
        setHasOptionsMenu(true)

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clears the loading flag and passes the raw result to MainActivity; this fragment's list is
     * not updated here.
     */
    override fun onSuccess(result: Any) {
        FRApplication.appHelper.isLoadingAds = false

        try {
            if (activity != null) (activity as MainActivity?)!!.handleResult(result)

        } catch (ex: Exception) {
            AppUtils.HELPER.logError(ex, "LiveScoresListFragment.onAsyncTaskCanceled")
        }

    }

    /**
     * Marks data as loaded, stores the result as the new scoresResponse (it must be a
     * LiveScoresListResponse), shows the status code in an error dialog when it is non-zero,
     * re-renders with the current search text so the filter is kept, and finally sends an empty
     * response to the activity.
     */
    override fun onError(result: Any) {
        val appHelper = FRApplication.appHelper
        var query = ""

        appHelper!!.isLoadingAds = false
        appHelper.markDataLoaded()

        scoresResponse = result as LiveScoresListResponse

        if (scoresResponse!!.statusCode != 0) {
            if (activity != null) {
                (activity as MainActivity?)!!.showErrorDialog(scoresResponse!!.statusCode.toString())
            }
        }
        // If the view or the search text can't be read, query stays empty and the full list is
        // rendered.
        try {
            val searchView = requireView().findViewById<SearchView>(ViewIds.sv) as SearchView
            query = AppUtils.HELPER.getQueryText(searchView)
        } catch (ex: Exception) {}

        showResponse(query)
        sendResultToActivity()
    }

    /**
     * Dropping the view reference makes later renders, such as one from a late onError, return
     * early.
     */
    override fun onDetach() {
        super.onDetach()

        if (fragmentView != null) {
            fragmentView = null
        }
    }
}
