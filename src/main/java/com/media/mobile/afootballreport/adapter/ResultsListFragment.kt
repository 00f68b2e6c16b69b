/*
 * Shows a list of football results that is fetched in the background, filtered locally by search
 * text and hidden unless the user is subscribed. onCreateView sets up the RecyclerView and
 * SearchView. If the refresh interval has passed, it calls fetchResults after a short delay, and
 * fetchResults passes this fragment to the BackgroundService as the callback. onSuccess hands new
 * data to MainActivity. onError stores the response in results, re-applies the current query and
 * renders it. Rendering always goes showFilteredResults → renderResults → updateSubscriptionUI,
 * and it depends on fragmentView, which exists only between onCreateView and onDestroyView.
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
import com.media.mobile.afootballreport.Models.LiveScoresListResponse
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Models.ResultsListRequest
import com.media.mobile.afootballreport.Services.BackgroundService
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

class ResultsListFragment : Fragment(), ResultCallback, SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnCloseListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; renderResults checks it for null, while
     * other methods dereference it inside try blocks, so a missing view ends in their catch.
     */
    private var fragmentView: View? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: LiveScoreAdapter? = null
    private val tag = ResultsListFragment::class.java.simpleName
    /**
     * Full, unfiltered response kept so every query filters the same source; onError replaces it,
     * and the unsubscribed paths empty its scores.
     */
    private var results: LiveScoresListResponse = LiveScoresListResponse()
    /**
     * A fresh request is created for each fetch and placed in the ApiCallState's response field.
     */
    private var request: ResultsListRequest? = null

    /**
     * Matching is case-insensitive on either team name, the league or the country, and an empty filter
     * keeps every game. The copy is marked finished, so a filter that matches nothing shows an
     * empty list rather than the no-data label.
     */
    private fun filterResults(response: LiveScoresListResponse, filterText: String): LiveScoresListResponse {
        // For example, the filter "lio" keeps a game whose home team is "Lions" because contains
        // ignores case.
        val textLength = filterText.length
        val sortedList = LiveScoresListResponse()
        // A new list is built so the stored results are never narrowed by a filter.
        sortedList.scores = ArrayList<Game>()
        sortedList.isFinished = true
        for (s in response.scores) {
            if (textLength == 0 || s.awayTeam.name.contains(filterText, true) || s.homeTeam.name.contains(filterText, true) || s.league.contains(filterText, true) || s.country.contains(filterText, true)) {
                sortedList.scores.add(s)
            }
        }
        return sortedList
    }

    private fun sendEmptyResultsToActivity() {
        try {
            // activity is null once the fragment is detached; a host that is not MainActivity
            // makes the cast throw, which is caught and printed.
            if (activity != null) {
                (activity as MainActivity).handleResult(LiveScoresListResponse())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showFilteredResults(filterText: String?) {
        try {
            //Filter result locally and show them
            val sorted = if (filterText.isNullOrEmpty()) results else filterResults(results, filterText)
            renderResults(sorted)
        } catch (ex: Exception) {
            AppUtils.logError(ex, "ResultsListFragment.showResponse")
        }
    }

    private fun renderResults(response: LiveScoresListResponse) {
        // After onDestroyView there is nothing to draw into, so rendering is skipped.
        if (fragmentView == null) return
        updateSubscriptionUI()
        //Reset the sorted list and skip render if subscription has lapsed
        if (!FRApplication.isSubscribed) {
            // Clearing the stored results as well as the adapter means a renewed subscription
            // shows nothing until new data arrives.
            results.scores = ArrayList<Game>()
            adapter!!.setItems(ArrayList<Game>())
            return
        }
        val itemCount = if (response.scores.size > 0) response.scores.size else 0
        // The no-data label appears only for an empty list that is not marked finished; an empty
        // finished list, such as a filter with no match, shows an empty list instead.
        if (itemCount < 1 && !response.isFinished) {
            //No data label text
            fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data).text = requireContext().getString(R.string.scores_no_data)
            //NO data label
            fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data).visibility = View.VISIBLE
            //Recycler View
            fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.GONE
            return
        }
        fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data).visibility = View.GONE
        fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.VISIBLE
        adapter!!.setItems(response.scores)
    }

    /**
     * Returns true only when a request was started, which needs the network, a subscription and
     * canFetch(force) all to agree; the loading flag set here is cleared in onSuccess or onError.
     */
    fun fetchResults(force: Boolean = false): Boolean {
        val appData = FRApplication
        if (appData.isNetworkAvailable && appData.isSubscribed && appData.canFetch(force)) {
            appData.setLoadingResults(true)
            request = ResultsListRequest()
            val apiCallState = ApiCallState()
            apiCallState.type = ApiMethod.GetResults
            apiCallState.data = this
            apiCallState.response = request
            // A forced fetch runs on the thread pool executor with the activity passed to the
            // service, so it does not wait in AsyncTask's default serial queue used by the normal
            // path.
            if (force) {
                BackgroundService(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiCallState)
            } else {
                BackgroundService().execute(apiCallState)
            }
            return true
        }
        return false
    }

    fun updateSubscriptionUI() {
        try {
            val appData = FRApplication
            val isActive = appData.isSubscribed
            // The unsubscribed branch also clears the loading flag and the cached scores. The
            // subscribed branch leaves the no-data label alone, because renderResults decides
            // that.
            if (!isActive) {
                appData.setLoadingResults(false)
                fragmentView!!.findViewById<TextView>(ViewIds.label_subscribe).visibility = View.VISIBLE
                fragmentView!!.findViewById<Button>(ViewIds.btn_subscribe).visibility = View.VISIBLE
                fragmentView!!.findViewById<TextView>(ViewIds.tv_no_data).visibility = View.GONE
                fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.GONE
                fragmentView!!.findViewById<SearchView>(ViewIds.sv).visibility = View.GONE
                if (results.scores.size > 0) results.scores = ArrayList<Game>()
            } else {
                fragmentView!!.findViewById<TextView>(ViewIds.label_subscribe).visibility = View.GONE
                fragmentView!!.findViewById<Button>(ViewIds.btn_subscribe).visibility = View.GONE
                fragmentView!!.findViewById<RecyclerView>(ViewIds.rv).visibility = View.VISIBLE
                fragmentView!!.findViewById<SearchView>(ViewIds.sv).visibility = View.VISIBLE
            }
            //Change subscribe button text
            AppUtils.setSubscribeButtonText(fragmentView!!.findViewById<Button>(ViewIds.btn_subscribe))
        } catch (ex: Exception) {
            AppUtils.logError(ex, "ResultsListFragment.updateSubscriptionUI")
        }
    }

    /**
     * Every change of the query text re-filters the stored results locally; no request is made.
     */
    override fun onQueryTextChange(query: String?): Boolean {
        showFilteredResults(query)
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        try {
            //Close searchView on user sign
            fragmentView!!.findViewById<SearchView>(ViewIds.sv).clearFocus()
            // An empty submit collapses the SearchView back to its icon; a non-empty one only
            // drops focus and keeps the filter.
            if (query.isNullOrEmpty()) fragmentView!!.findViewById<SearchView>(ViewIds.sv).isIconified = true
        } catch (ex: Exception) {
        }
        return true
    }

    /**
     * The result is not stored in results here, so the local filter works only on data stored by
     * onError.
     */
    override fun onSuccess(result: Any) {
        //Multiple callbacks with new data from API calls;
        FRApplication.setLoadingResults(false)
        try {
            //Send object to Activity; Do not send to fragment as it is possibly not visible
            if (activity != null) (activity as MainActivity).handleResult(result)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onError(result: Any) {
        val appData = FRApplication
        appData.setLoadingResults(false)
        appData.markDataLoaded()
        // The cast is outside any try, so a result of another type throws here. A statusCode of 0
        // shows no error dialog.
        results = result as LiveScoresListResponse
        if (results.statusCode != 0 && activity != null) (activity as MainActivity).showErrorDialog(results.statusCode.toString())
        var filterText = ""
        try {
            // If the view is gone, the filter stays "", so all stored games are rendered, which
            // renderResults then skips for a null view.
            filterText = AppUtils.getQueryText(requireView().findViewById<SearchView>(ViewIds.sv))
        } catch (ignored: Exception) {
        }
        showFilteredResults(filterText)
        // The activity always receives an empty response after an error, after the local list has
        // been rendered.
        sendEmptyResultsToActivity()
    }

    override fun onClose(): Boolean {
        // Returning false keeps the SearchView's default close behaviour of clearing and
        // collapsing.
        return false
    }

    /**
     * Registered as the SearchView's search-click listener; opening the search does nothing extra.
     */
    override fun onClick(view: View) {}
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Components
        val view = inflater.inflate(R.layout.livescore_fragment, container, false)
        fragmentView = view
        try {
            layoutManager = LinearLayoutManager(view.context)
            view.findViewById<RecyclerView>(ViewIds.rv).setHasFixedSize(true)

            //Define RecyclerView
            view.findViewById<RecyclerView>(ViewIds.rv).layoutManager = layoutManager
            //Define Adapter
            val itemsList = if (results.scores.size > 0) results.scores else ArrayList<Game>()
            //Update Subscription UI
            updateSubscriptionUI()
            // The adapter starts with any games already held in results, so a recreated view shows
            // cached data at once.
            adapter = LiveScoreAdapter(itemsList)
            view.findViewById<RecyclerView>(ViewIds.rv).adapter = adapter

            //SearchView listeners
            view.findViewById<SearchView>(ViewIds.sv).setOnQueryTextListener(this)
            view.findViewById<SearchView>(ViewIds.sv).setOnSearchClickListener(this)
            view.findViewById<SearchView>(ViewIds.sv).setOnCloseListener(this)

            //Link the SearchView to the activity's searchable configuration
            val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
            // Ties the SearchView to the host activity's searchable configuration through
            // SearchManager.
            view.findViewById<SearchView>(ViewIds.sv).setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
        } catch (ex: Exception) {
        }

        //Update Results on the Main Thread with 250 millisecond delay
        val currentTime = System.currentTimeMillis()
        val appData = FRApplication
        // Both values are compared in milliseconds: with the last refresh 10 000 ms ago and an
        // interval of 30 000, no fetch is scheduled and the cached list stays.
        if (currentTime - appData.lastRefreshTime >= appData.refreshInterval) {
            // Handler() binds to the calling thread's looper, the main thread here, and the
            // delayed fetch still runs if the view is destroyed first.
            Handler().postDelayed({
                fetchResults()
            }, 250)
        }
        setHasOptionsMenu(true)
        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the view reference makes later renders return early, while the fragment keeps
        // its stored results for the next onCreateView.
        if (fragmentView != null) fragmentView = null
    }
}
