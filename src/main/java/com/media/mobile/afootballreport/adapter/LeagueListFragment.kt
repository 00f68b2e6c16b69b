/*
 * Shows a list of league games in a RecyclerView, narrowed by a search box and by a spinner of
 * league names. performGetLeagues sends a GetLeagues request through BackgroundService with this
 * fragment as the callback. onError stores the returned LeagueGameListResponse and redraws it,
 * while onSuccess only clears the loading indicator. showResponse filters the stored response by
 * the search text, and renderLeagues switches between the no-data text and the list and refills
 * the spinner once a response is loaded. The ignoreSpinnerSelection flag swallows selection
 * callbacks caused by code, so they do not start another request.
 */
package com.media.mobile.afootballreport.adapter

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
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
import com.media.mobile.afootballreport.Models.LeagueGameListRequest
import com.media.mobile.afootballreport.Models.LeagueGameListResponse
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Services.BackgroundService
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

/**
 * Fragment for list of League Games.
 */
class LeagueListFragment : Fragment(), ResultCallback, AdapterView.OnItemSelectedListener,
    SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnCloseListener {
    /**
     * Last request sent. Its filter chooses the spinner position after loading, and it is kept
     * across recreation through the saved state.
     */
    private var request: LeagueGameListRequest? = null
    private val tag: String = javaClass.simpleName
    /**
     * Replaced by each response arriving in onError. showResponse draws nothing while its games
     * list is null.
     */
    private var leagueResponse: LeagueGameListResponse = LeagueGameListResponse()
    private var spinnerItems: ArrayList<String> = ArrayList()
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: LeagueAdapter? = null
    /**
     * When true, the next onItemSelected only resets this flag instead of fetching. It is set
     * before the spinner gets its first adapter and before each programmatic setSelection.
     */
    private var ignoreSpinnerSelection: Boolean = false
    private var cache: HashMap<*, *>? = null
    private var useActivityContext: Boolean = false

    /**
     * Builds a new response holding the matching games. It is marked as refreshing, so
     * renderLeagues shows the list (possibly empty) rather than the no-data text when nothing
     * matches.
     */
    private fun filterLeagues(
        response: LeagueGameListResponse,
        filter: String
    ): LeagueGameListResponse {
        val filterLen = filter.length
        val newResponse = LeagueGameListResponse()
        newResponse.games = ArrayList()
        newResponse.isRefreshing = true

        // games is not null here because showResponse checks it before calling.
        for (s in response.games!!) {
            // An empty filter keeps every game; otherwise a game stays if either team name, its league
            // or its country contains the filter, ignoring case, e.g. "ars" matches "Arsenal".
            if (filterLen == 0
                || s.awayTeam.name.contains(filter, true) || s.homeTeam.name.contains(
                    filter,
                    true
                )
                || s.league.contains(filter, true) || s.country.contains(filter, true)
            ) {
                newResponse.games!!.add(s)
            }
        }

        return newResponse
    }

    private fun setupSpinner(view: View?) {
        try {
            if (view != null) {
                val spinner = view.findViewById(ViewIds.choose) as Spinner

                // A spinner receiving its first adapter reports an initial selection. Raising the
                // flag keeps that from triggering a fetch.
                if (spinner.adapter == null) {
                    ignoreSpinnerSelection = true
                }

                // The adapter is rebuilt from the current spinnerItems, so the spinner reflects
                // whatever list renderLeagues last assigned.
                val adapter = ArrayAdapter(view.context, R.layout.spinner_item, spinnerItems)
                (view.findViewById(ViewIds.choose) as Spinner).adapter = null
                (view.findViewById(ViewIds.choose) as Spinner).adapter = adapter
                (view.findViewById(ViewIds.choose) as Spinner).onItemSelectedListener = this
            }
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LeagueListFragment.setupSpinner")
        }

    }

    /**
     * A null or empty query renders the stored response unfiltered; any other text goes through
     * filterLeagues.
     */
    private fun showResponse(query: String?) {
        try {
            if (leagueResponse.games != null) {
                renderLeagues(
                    when (query) {
                        null, "" -> leagueResponse
                        else -> filterLeagues(leagueResponse, query)
                    }
                )
            }
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LeagueListFragment.showResponse")
        }

    }

    private fun renderLeagues(response: LeagueGameListResponse) {
        val view = view ?: return

        // Number of games, or 0 when the list is null.
        val queryList: Int = response.games?.run {
            if (this.size > 0) {
                this.size
            } else {
                0
            }
        } ?: 0

        // The no-data text appears only for an empty result that is not refreshing. For example,
        // zero games in a server response hides the list, while zero matches from filterLeagues
        // keeps it visible.
        if (queryList < 1 && !response.isRefreshing) {

            val layoutText = view.findViewById(ViewIds.tv_no_data) as TextView
            layoutText.visibility = View.VISIBLE
            val layout = view.findViewById(ViewIds.rv) as RecyclerView
            layout.visibility = View.GONE
            return
        }

        val layoutText = view.findViewById(ViewIds.tv_no_data) as TextView
        layoutText.visibility = View.GONE
        val layout = view.findViewById(ViewIds.rv) as RecyclerView
        layout.visibility = View.VISIBLE

        // For a loaded response, the spinner takes the response's league names and selects the
        // request's filter. For example, filter "Serie A" at index 2 selects position 2, and an
        // empty filter selects 0.
        if (response.isLoaded) {
            spinnerItems = response.leagues
            setupSpinner(view)

            val textFilter = request?.filter ?: ""

            val position: Int =
                if (textFilter.isNotEmpty()) spinnerItems.indexOf(textFilter.toString()) else 0

            // The selection below would otherwise reach onItemSelected and start a new request.
            ignoreSpinnerSelection = true
            (view.findViewById(ViewIds.choose) as Spinner).setSelection(position)
        }

        // adapter is created in onCreateView, which runs before any response can be rendered into
        // this view.
        response.games?.let { adapter!!.setItems(it) }
    }

    /**
     * Both values are read back under the same keys in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("request", request)
        outState.putStringArrayList("list", spinnerItems)
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Does nothing when checkAccess reports no access. Otherwise it records useActivityContext for
     * onError, hides the list, turns on loading and starts the background call. The filter and
     * refreshing values travel inside the request.
     */
    fun performGetLeagues(
        filter: String?,
        useActivityContext: Boolean = false,
        refreshing: Boolean = false
    ) {
        try {
            val isOnline = FRApplication.appHelper.checkAccess(useActivityContext)
            if (!isOnline) {
                return
            }

            this.useActivityContext = useActivityContext

            // INVISIBLE keeps the list's space while loading. requireView throws when there is no
            // view, and that case is simply skipped.
            try {
                (requireView().findViewById(ViewIds.rv) as RecyclerView).visibility =
                        View.INVISIBLE
            } catch (e: Exception) {
            }

            FRApplication.appHelper.setLoading(true)

            request = LeagueGameListRequest()
            request!!.filter = filter
            request!!.enabled = refreshing

            val apiCallState = ApiCallState()
            apiCallState.type = ApiMethod.GetLeagues
            // The fragment travels as data and the request in the response field of the call
            // state.
            apiCallState.data = this
            apiCallState.response = request

            val act = activity
            // An activity-based service is used only when asked for and the fragment is still
            // attached.
            if (this.useActivityContext && act != null) {
                val backgroundService = BackgroundService(act)
                backgroundService.execute(apiCallState)
            } else {
                val backgroundService = BackgroundService()
                backgroundService.execute(apiCallState)
            }
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LeagueListFragment.performGetLeagues")
        }

    }

    /**
     * Every change in the text refilters the stored response locally, without a network call.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        showResponse(newText)
        return true
    }

    /**
     * Submitting only drops focus. An empty submit also collapses the search view to its icon.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        try {
            (requireView().findViewById(ViewIds.sv) as SearchView).clearFocus()
            if (query == null || query.isEmpty()) {
                (requireView().findViewById(ViewIds.sv) as SearchView).isIconified = true
            }
        } catch (ex: Exception) {
        }

        return true
    }

    override fun onSuccess(response: Any) {
        FRApplication.appHelper.setLoading(false)
    }

    /**
     * Treats the argument as the league response, stores it and redraws it using the current
     * search text, so an active filter still applies. An error dialog appears only for a nonzero
     * status on a request made with useActivityContext.
     */
    override fun onError(response: Any) {
        try {
            FRApplication.appHelper.setLoading(false)
            leagueResponse = response as LeagueGameListResponse

            val activityRef = activity

            if (leagueResponse.statusCode != 0 && activityRef != null) {
                if (useActivityContext) (activityRef as MainActivity).showErrorDialog(
                        leagueResponse.statusCode.toString()
                )
            }

            var query = ""

            try {
                // Without a view, the query stays "" and the full response is shown.
                query = AppUtils.getQueryText(requireView().findViewById(ViewIds.sv) as SearchView)
            } catch (ex: Exception) {
            }

            showResponse(query)
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LeagueListFragment.onAsyncTaskComplete")
        }

    }

    /**
     * Returning false leaves the close handling to SearchView itself.
     */
    override fun onClose(): Boolean {
        return false
    }

    override fun onClick(v: View?) {}

    /**
     * The selected league name becomes the filter of a new request made with useActivityContext
     * true, so failures can show the dialog.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (ignoreSpinnerSelection) {
            ignoreSpinnerSelection = false
            return
        }
        try {
            // Child 0 is the spinner's displayed item view, recolored black after each user
            // choice.
            if (parent.getChildAt(0) != null) (parent.getChildAt(0) as TextView).setTextColor(
                Color.BLACK
            )
            if (position >= 0) performGetLeagues(
                parent.getItemAtPosition(position).toString(),
                true
            )
        } catch (ex: Exception) {
            AppUtils.logError(ex, "LeagueListFragment.onItemSelected")
        }

    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    /**
     * Sets up the list and the search view and restores the request and spinner items from state.
     * The adapter starts with any games kept from an earlier view of this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {

        val view = inflater.inflate(R.layout.leagues_fragment, container, false)

        try {
            val context = view!!.context
            layoutManager = LinearLayoutManager(context)
            (view.findViewById(ViewIds.rv) as RecyclerView).setHasFixedSize(true)
            (view.findViewById(ViewIds.rv) as RecyclerView).layoutManager = layoutManager

            if (state != null) {
                request = state.getParcelable("request")
                // "list" is always written together with "request" in onSaveInstanceState.
                spinnerItems = state.getStringArrayList("list")!!
            }

            val games = leagueResponse.games
            adapter = LeagueAdapter(
                    if (games != null && games.size > 0) games else ArrayList()
            )
            (view.findViewById(ViewIds.rv) as RecyclerView).adapter = adapter
            (view.findViewById(ViewIds.sv) as SearchView).setOnQueryTextListener(this)
            (view.findViewById(ViewIds.sv) as SearchView).setOnSearchClickListener(this)
            (view.findViewById(ViewIds.sv) as SearchView).setOnCloseListener(this)

            val act = activity
            val searchManager = act!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            (view.findViewById(ViewIds.sv) as SearchView).setSearchableInfo(
                    searchManager.getSearchableInfo(
                            act.componentName
                    )
            )

        } catch (ex: Exception) {
            AppUtils.logError(ex, "LeagueListFragment.onCreateView")
        }

        // Runs outside the try, so the spinner is wired even if the setup above failed partway.
        setupSpinner(view)

        setHasOptionsMenu(true)
        return view

    }

    /**
     * cache?.clear does nothing while cache is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
