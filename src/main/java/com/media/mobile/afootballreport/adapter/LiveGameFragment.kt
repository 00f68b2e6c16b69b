/*
 * Shows the live game list in a RecyclerView, fetches fresh data in the background and narrows the
 * shown games by the search query. performGetLiveGames starts a BackgroundService call with this
 * fragment as the callback. onError stores the returned LiveGameListResponse and redisplays it
 * through showFilteredResponse, while onSuccess passes its result on to MainActivity. Each query
 * change re-filters the stored response, not the adapter's current rows.
 */
package com.media.mobile.afootballreport.adapter

import android.os.Bundle
import android.os.Handler
import android.app.SearchManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.media.mobile.afootballreport.Models.GameWithHistory
import com.media.mobile.afootballreport.Models.LiveGameListRequest
import com.media.mobile.afootballreport.Models.LiveGameListResponse
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Services.BackgroundService
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

/**
 * Lists live games and filters them by the search query.
 */
class LiveGameFragment : Fragment(), ResultCallback, SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnCloseListener {

    private val tag: String = this.javaClass.simpleName
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: LiveGameAdapter? = null

    /**
     * Last list received in onError; it is kept across view re-creation so that onCreateView can
     * show it at once.
     */
    private var response: LiveGameListResponse = LiveGameListResponse()
    /**
     * True only for fetches started with shouldUpdateUi; only these may show an error dialog.
     */
    private var refreshing: Boolean = false
    private var request: LiveGameListRequest? = null

    /**
     * Keeps a game when the query is empty or appears, ignoring case, in the away or home team
     * name, league or country. The when stops at the first match, so a game is added once even if
     * several fields match; for query "ars", a home team Arsenal is kept. The result is marked
     * finished, so showGames shows an empty list rather than the no-data text when nothing
     * matched.
     */
    private fun filterGames(response: LiveGameListResponse, query: String): LiveGameListResponse {
        val len = query.length

        val filteredSet = LiveGameListResponse()
        filteredSet.isFinished = true


        for (h in response.games) {
            when {
                len == 0 -> filteredSet.games.add(h)
                h.awayTeam.name.contains(query, true) -> filteredSet.games.add(h)
                h.homeTeam.name.contains(query, true) -> filteredSet.games.add(h)
                h.league.contains(query, true) -> filteredSet.games.add(h)
                h.country.contains(query, true) -> filteredSet.games.add(h)
            }
        }

        return filteredSet
    }

    /**
     * Sends an empty response to MainActivity after each onError pass; a failed cast is logged,
     * not thrown.
     */
    private fun notifyMainActivity() {
        try {
            if (activity != null) {
                (activity as MainActivity).handleResult(LiveGameListResponse())
            }
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LiveGameListFragment.setHandler")
        }
    }

    private fun showFilteredResponse(query: String?) {
        try {
            // With no stored games this returns without touching the display, so whatever is shown
            // stays.
            if (response.games.size > 0) {
                val filtered = if (query.isNullOrEmpty()) {
                    this.response
                } else {
                    filterGames(this.response, query)
                }
                showGames(filtered)
            }
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LiveGameListFragment.showResponse")
        }
    }

    private fun showGames(response: LiveGameListResponse) {
        // Inside onCreateView the fragment's view is still null, so a call from there does
        // nothing.
        if (view == null) {
            return;
        }

        // The no-data text replaces the list only for an empty, unfinished response. The adapter
        // must already have been created in onCreateView.
        if (response.games.size < 1 && !response.isFinished) {
            val tv = view!!.findViewById<TextView>(ViewIds.tv_no_data)
            tv.visibility = View.VISIBLE

            val rv = view!!.findViewById<RecyclerView>(ViewIds.rv)
            rv.visibility = View.GONE
        } else {
            val tv = view!!.findViewById<TextView>(ViewIds.tv_no_data)
            tv.visibility = View.GONE

            val rv = view!!.findViewById<RecyclerView>(ViewIds.rv)
            rv.visibility = View.VISIBLE

            adapter!!.updateItems(response.games)
        }
    }

    /**
     * Either gate can end the call before loading starts. setLoading(true) is undone in onSuccess
     * or onError. shouldUpdateUi defaults to false, as in the timed refresh from onCreateView, so
     * those fetches fail without a dialog.
     */
    fun performGetLiveGames(shouldUpdateUi: Boolean = false) {
        if (!FRApplication.appHelper.canFetch()) {
            return
        }

        try {
            if (!FRApplication.appHelper.checkAccess(shouldUpdateUi))
            {
                return
            }

            refreshing = shouldUpdateUi
            FRApplication.appHelper.setLoading(true)
            request = LiveGameListRequest()

            val call = ApiCallState()
            call.type = ApiMethod.GetLivePlay
            call.data = this
            call.response = request

            if(refreshing && activity != null)
                BackgroundService(activity).execute(call)
            else
                BackgroundService().execute(call)

        } catch (ex: Exception) {
            AppUtils.logError(ex, "LiveGameListFragment.performGetLiveGames")
        }
    }

    override fun onQueryTextChange(query: String?): Boolean {
        showFilteredResponse(query)
        return true
    }

    /**
     * Filtering already ran in onQueryTextChange, so submitting only clears focus. An empty submit
     * also collapses the search view.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        try {
            val searchView = view!!.findViewById<SearchView>(ViewIds.sv)
            searchView.clearFocus()

            if (query.isNullOrEmpty()) {
                searchView.isIconified = true
            }
        } catch (ex: Exception) {
        }

        return true
    }

    override fun onSuccess(obj: Any) {
        try {
            FRApplication.appHelper.setLoading(false)

            if (activity != null) {
                (activity as MainActivity).handleResult(obj)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The dialog appears only for a nonzero statusCode on a refreshing fetch. The query is read
     * back from the search view, with an empty query as fallback, so the new data keeps the filter
     * already typed.
     */
    override fun onError(obj: Any) {
        try {
            FRApplication.appHelper.setLoading(false)

            response = obj as LiveGameListResponse

            val error = response.statusCode
            if (error != 0 && activity != null && refreshing) {
                (activity as MainActivity).showErrorDialog(error.toString())
            }

            var query: String? = ""

            try {
                query = AppUtils.getQueryText(view!!.findViewById<SearchView>(ViewIds.sv))
            } catch (ex: Exception) {
            }

            showFilteredResponse(query)
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LiveGameListFragment.onAsyncTaskComplete")
        }

        // This sits outside the try, so MainActivity is notified even when the handling above
        // failed.
        notifyMainActivity()
    }

    override fun onClick(v: View?) {
    }

    /**
     * Returning false lets SearchView clear and collapse itself as usual.
     */
    override fun onClose(): Boolean {
        return false
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.livegame_fragment, container, false)
        val context = view.context

        try {
            layoutManager = LinearLayoutManager(context)

            view.findViewById<RecyclerView>(ViewIds.rv).setHasFixedSize(false)
            view.findViewById<RecyclerView>(ViewIds.rv).layoutManager = layoutManager

            // Reuses the games of an earlier response, so a re-created view shows them without
            // waiting for a fetch.
            val items: ArrayList<GameWithHistory> = if (response.games.size > 0) {
                response.games
            } else {
                ArrayList()
            }

            adapter = LiveGameAdapter(items)
            view.findViewById<RecyclerView>(ViewIds.rv).adapter = adapter

            // show the games loaded earlier
            showGames(response)

            // Check if I should get new data
            val refreshTime = System.currentTimeMillis() - FRApplication.appHelper.lastRefreshTime
            // Fetches again only when at least refreshInterval milliseconds have passed since
            // lastRefreshTime; the 100 ms post runs the fetch after view creation finishes.
            if (refreshTime >= FRApplication.appHelper.refreshInterval) {
                Handler().postDelayed({ performGetLiveGames() }, 100)
            }

            // The no-data switch is done here because showGames above returned early without a
            // view.
            if (items.size < 1) {
                val tv = view.findViewById<TextView>(ViewIds.tv_no_data)
                tv.visibility = View.VISIBLE

                val rv = view.findViewById<RecyclerView>(ViewIds.rv)
                rv.visibility = View.GONE
            }

            view.findViewById<SearchView>(ViewIds.sv).setOnQueryTextListener(this)
            view.findViewById<SearchView>(ViewIds.sv).setOnSearchClickListener(this)
            view.findViewById<SearchView>(ViewIds.sv).setOnCloseListener(this)

            // Any failure in this setup is logged and the view is still returned, possibly without
            // search listeners.
            val searchManager = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            view.findViewById<SearchView>(ViewIds.sv).setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LiveGameListFragment.onCreateView")
        }

        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
