/*
 * Shows prediction games in a RecyclerView, with a search box that filters the loaded list
 * locally, a spinner of section titles that fetches again with a filter, and a row of sort links.
 * performGetPredictions builds a PredictionsListRequest and queues it on a BackgroundService with
 * this fragment as the callback. Replies come back through onSuccess and onError. For a list
 * reply, onError stores it in response and renders it through applyFilter, filterResponse and
 * updateRecyclerView; updateRecyclerView may also rebuild the spinner. The busy flags and the sort
 * state live in FRApplication.appHelper, and the spinner index is kept in the companion, so both
 * outlive this instance.
 */
package com.media.mobile.afootballreport.adapter

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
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
import com.media.mobile.afootballreport.Models.Game
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.Models.Placeholder
import com.media.mobile.afootballreport.Models.PredictionCountResponse
import com.media.mobile.afootballreport.Models.PredictionsListRequest
import com.media.mobile.afootballreport.Models.PredictionsListResponse
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Models.Section
import com.media.mobile.afootballreport.Models.SortMode
import com.media.mobile.afootballreport.Services.BackgroundService
import com.media.mobile.afootballreport.ViewIds
import com.mobile.afootballreport.R

/**
 * Acts as the callback for its own API calls and as the listener for the search view, the sort
 * links and the spinner.
 */
class PredictionsListFragment : Fragment(), ResultCallback,
    SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnCloseListener {

    companion object {
        /**
         * Held in the companion, so every instance shares it and it survives view and fragment
         * recreation without the bundle. The listener ignores a selection equal to it, so the
         * starting 0 means the first item never triggers a fetch by itself.
         */
        private var selectedSpinnerIndex: Int = 0
    }

    /**
     * Created in onCreateView, or lazily in performGetPredictions; updateRecyclerView and the
     * spinner listener dereference it.
     */
    private var adapter: PredictionsAdapter? = null
    private var layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager? = null
    /**
     * The last request queued, or null before the first fetch. Its types choose the market type
     * that sort clicks and spinner picks fetch again with. It is saved under "request" and
     * restored in onCreateView.
     */
    private var predictionsRequest: PredictionsListRequest? = null
    /**
     * Copied from isUser on each fetch that passes the access check; it decides whether an error
     * dialog may appear and whether BackgroundService gets the activity.
     */
    private var isUserAction = false
    private val logTag = this::class.java.simpleName
    /**
     * The last list reply stored by onError. Search refilters from it without another call.
     */
    private var response = PredictionsListResponse()
    /**
     * The section titles shown by the spinner, saved under "list". When it is empty the spinner is
     * hidden.
     */
    private var spinnerItems = ArrayList<String>()

    /**
     * Writes the keys that onCreateView reads back; the spinner index is not written because it
     * lives in the companion.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("request", predictionsRequest)
        outState.putStringArrayList("list", spinnerItems)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val viewRoot: View = inflater.inflate(R.layout.predictions_fragment, container, false)

        // Any failure below is logged, and the view is still returned with only part of its wiring
        // done.
        try {
            layoutManager = LinearLayoutManager(viewRoot.context)

            viewRoot.findViewById<RecyclerView>(ViewIds.rv).setHasFixedSize(true)
            viewRoot.findViewById<RecyclerView>(ViewIds.rv).layoutManager = layoutManager

            // Only the first section is ever shown. If this instance already holds a response, for
            // example when only its view was recreated, those games appear at once. A section with
            // null items throws here and ends the try.
            val rvList = if (response.sections.size > 0)
                response.sections[0].items!!
            else
                ArrayList<Game>()

            // restore state
            if (savedInstanceState != null) {
                // retrieve last predictions request
                predictionsRequest = savedInstanceState.getParcelable("request")
                // retrieve spinner list
                spinnerItems = savedInstanceState.getStringArrayList("list")!!
            }

            // Runs before the adapter is set. It fills the spinner from the restored titles and
            // reattaches the selection listener only after a post.
            updateSpinner(viewRoot)

            // Before any fetch, the labels assume FullTime_1X2, which is the same default the sort
            // clicks use.
            val mode = if (predictionsRequest == null) MarketType.FullTime_1X2 else predictionsRequest!!.types
            updateSortLabels(viewRoot, mode)

            adapter = PredictionsAdapter(rvList)
            viewRoot.findViewById<RecyclerView>(ViewIds.rv).adapter = adapter

            // The no-data message appears only when restoring from a bundle; a fresh view keeps an
            // empty list visible until the first reply.
            if ((rvList.size < 1) && (savedInstanceState != null)) {
                // no data to show
                viewRoot.findViewById<TextView>(ViewIds.tvNoData).visibility = View.VISIBLE
                viewRoot.findViewById<RecyclerView>(ViewIds.rv).visibility = View.GONE
            }

            viewRoot.findViewById<SearchView>(ViewIds.sv)
                .setOnQueryTextListener(this)
            viewRoot.findViewById<SearchView>(ViewIds.sv)
                .setOnSearchClickListener(this)
            viewRoot.findViewById<SearchView>(ViewIds.sv)
                .setOnCloseListener(this)
            // All six sort links share onClick, which maps each id to a SortMode.
            for (link in intArrayOf(ViewIds.lnkDefault, ViewIds.lnkName, ViewIds.lnkKickoff, ViewIds.lnk1, ViewIds.lnkX, ViewIds.lnk2))
                viewRoot.findViewById<TextView>(link).setOnClickListener(this)
            // Attaches the searchable configuration of the host activity's component.
            // requireActivity throws when detached, and the catch above handles it.
            val activity = requireActivity()
            val searchManager = activity.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            val searchable = searchManager.getSearchableInfo(activity.componentName)
            viewRoot.findViewById<SearchView>(ViewIds.sv).setSearchableInfo(searchable)

        } catch (ex: java.lang.Exception) {
            AppUtils.HELPER.logError(ex, "PredictionsListFragment.onCreateView")
        }
        // Sits outside the try, so it runs even when the wiring failed.
        this.setHasOptionsMenu(true)

        return viewRoot
    }
    /**
     * Only calls super; no listeners or views are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // region interface definitions
    override fun onSuccess(result: Any) {

        if (result is PredictionCountResponse) {

            val helper = FRApplication.appHelper
            helper.setCountsLoading(false)

            try {
                if (activity != null)
                    (activity as MainActivity).handleResult(result)

            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

        } else if (result is PredictionsListResponse) {

            val helper = FRApplication.appHelper
            helper.setFetchingPredictions(false)

        }
    }
    /**
     * Clears the matching busy flag for each reply type. A counts reply goes to the host as in
     * onSuccess. A list reply replaces response and is rendered through the current search text.
     */
    override fun onError(result: Any) {

        try {

            if (result is PredictionCountResponse) {

                val helper = FRApplication.appHelper
                helper.setCountsLoading(false)

                if (activity != null)
                    (activity as MainActivity).handleResult(result)

            } else if (result is PredictionsListResponse) {

                val helper = FRApplication.appHelper
                helper.setFetchingPredictions(false)

                response = result

                // A status code of 0 never opens a dialog. A non-zero code opens one only for a
                // user-started fetch while attached; for example, a background refresh with code
                // 500 stays silent.
                if ( (response.statusCode != 0)
                    && (activity != null)
                    && (isUserAction)) {

                    (activity as MainActivity).showErrorDialog(response.statusCode.toString())

                }

                // view!! throws once the view is gone, and the fallback "" then renders the full
                // stored list.
                var search = try { AppUtils.HELPER.getQueryText(view!!.findViewById<SearchView>(ViewIds.sv)) } catch (ex: Exception) { "" }
                applyFilter(search)
            }
        } catch (ex: java.lang.Exception) {
            AppUtils.HELPER.logError(ex, "PredictionsListFragment.onAsyncTaskComplete")
        }
    }
    /**
     * A sort link picks its mode, ascending; the active link flips the direction. The choice is
     * saved and the list fetched again in that order.
     */
    override fun onClick(v: View?) {
        // Clicks from any other view return here, leaving the sort state untouched.
        val mode = when (v?.id) {
            ViewIds.lnkDefault -> SortMode.Default
            ViewIds.lnkName -> SortMode.Names
            ViewIds.lnkKickoff -> SortMode.Kickoff
            ViewIds.lnk1 -> SortMode.Prediction_1
            ViewIds.lnkX -> SortMode.Prediction_X
            ViewIds.lnk2 -> SortMode.Prediction_2
            else -> return
        }
        val state = FRApplication.appHelper.filterState
        // For example, with Names active and isEnabled true, a Names click sets isEnabled to false
        // and the arrow turns down; a Kickoff click then selects Kickoff with isEnabled true.
        if (state.mode == mode) {
            state.isEnabled = !state.isEnabled
        } else {
            state.mode = mode
            state.isEnabled = true
        }
        AppUtils.savePreferences(state)
        // Fetches again with the last market type, defaulting to FullTime_1X2, and the last
        // filter, as a user action, so a failure can show a dialog.
        performGetPredictions(predictionsRequest?.types ?: MarketType.FullTime_1X2, predictionsRequest?.filter, true)
    }
    // endregion interface definitions

    // region api call functions
    fun fetchPredictionCounts(): Boolean {
        var result = false
        val helper = FRApplication.appHelper
        if ((helper.canFetch()) && (helper.isSubscribed)) {
            helper.setCountsLoading(true)

            val apiCall = ApiCallState()
            apiCall.type = ApiMethod.GetPredictionCounts
            apiCall.data = this
            apiCall.response = Placeholder()

            BackgroundService().execute(apiCall)
            result = true
        }
        return result
    }
    /**
     * Steps run in order: busy check, list reset on a market change, labels, access check, a fresh
     * request, then queuing. A busy helper drops the call before anything changes.
     */
    fun performGetPredictions(mode: MarketType, filter: String?, isUser: Boolean) {
        try {
            val helper = FRApplication.appHelper
            if (helper.isBusy()) {
                return
            }

            // clear recycler view and adapter if data type has changed
            if ((this.view != null) && (predictionsRequest != null)) {
                // A new market type clears the search and empties the list, so games from the old
                // market never show under the new labels.
                if (predictionsRequest!!.types != mode) {
                    AppUtils.HELPER.clearSearch(view!!.findViewById(ViewIds.sv))
                    adapter!!.updateResponses(ArrayList())
                }
            }

            if (this.view != null)
                // Labels follow the requested mode even when the access check below then refuses
                // the fetch.
                updateSortLabels(view!!, mode)


            // A refused fetch returns here; the list may already be empty from the market-change
            // step.
            if (!helper.checkAccess(isUser)) {
                return
            }

            isUserAction = isUser

            if (adapter == null)
                adapter = PredictionsAdapter(ArrayList())

            // hide recycler view
            if (this.view != null)
                // INVISIBLE keeps the list's layout space; updateRecyclerView makes it VISIBLE
                // again when the reply arrives.
                view!!.findViewById<RecyclerView>(ViewIds.rv)
                    .visibility = View.INVISIBLE

            // reset default sort if current sort is not available
            if (mode != MarketType.FullTime_1X2) {
                // For every market except FullTime_1X2, a sort mode past Kickoff falls back to
                // Default and the labels are redrawn. Unlike onClick, this change is not saved to
                // preferences.
                if (helper.filterState.mode > SortMode.Kickoff) {
                    helper.filterState.mode = SortMode.Default
                    if (this.view != null)
                        updateSortLabels(view!!, mode)
                }
            }

            // Set before queuing and cleared in onSuccess or onError; it is likely part of what
            // isBusy checks.
            helper.setFetchingPredictions(true)

            // A new request each time, so a null filter replaces any earlier spinner filter. A
            // null filter also lets updateRecyclerView rebuild the spinner from the reply.
            predictionsRequest = PredictionsListRequest()

            predictionsRequest!!.filter = filter
            predictionsRequest!!.types = mode
            predictionsRequest!!.sortGames = helper.filterState.mode
            predictionsRequest!!.enabled = helper.filterState.isEnabled

            val apiCall = ApiCallState()
            apiCall.type = ApiMethod.GetPredictions
            apiCall.data = this
            apiCall.response = predictionsRequest

            // Only user-started fetches pass the activity to BackgroundService; background
            // refreshes use the no-argument constructor.
            if (isUserAction && (activity != null)) {
                BackgroundService(activity).execute(apiCall)
            }
            else{
                BackgroundService().execute(apiCall)
            }

        } catch (ex: java.lang.Exception) {
            AppUtils.HELPER.logError(ex, "PredictionsListFragment.performGetPredictions")
        }
    }
    // endregion api call functions

    // region searchview listener
    override fun onQueryTextChange(newText: String?): kotlin.Boolean {
        applyFilter(newText)
        return true
    }
    /**
     * Submitting drops focus from the search view, and an empty query also iconifies it. Any
     * exception, such as a missing view, is ignored, and true is still returned.
     */
    override fun onQueryTextSubmit(query: String?): kotlin.Boolean {

        try {
            view!!.findViewById<SearchView>(ViewIds.sv).clearFocus()

            if (query.isNullOrEmpty()) {

                view!!.findViewById<SearchView>(ViewIds.sv).isIconified = true
            }
        } catch (ex: java.lang.Exception) {
        }
        return true
    }
    /**
     * Returning false leaves the SearchView's own close behaviour in place.
     */
    override fun onClose(): kotlin.Boolean {
        return false
    }
    // endregion searchview listener

    // region spinner listener
    private fun addSpinnerListener(viewRoot: View?) {
        if (viewRoot != null) {
            try {
                val spinnerMarketTypes = viewRoot.findViewById<Spinner>(ViewIds.choose)
                spinnerMarketTypes.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: kotlin.Int, id: Long) {

                        val helper = FRApplication.appHelper

                        // On refused access the list is emptied, and the return skips updating
                        // selectedSpinnerIndex, so choosing the same item again retries.
                        if (!helper.checkAccess(true)) {
                            if (adapter != null)
                                adapter!!.updateResponses(ArrayList())

                            return
                        }
                        // change selected index color
                        if (parent.getChildAt(0) != null) {
                            (parent.getChildAt(0) as TextView).setTextColor(Color.BLACK)
                        }
                        // fetch predictions for the selected item; the spinner also reports the
                        // selection restored by updateSpinner when it is laid out, which is skipped
                        if ((position >= 0) && (position != selectedSpinnerIndex)) {
                            selectedSpinnerIndex = position
                            val filter = parent.getItemAtPosition(position).toString()
                            // The chosen title becomes the filter, and the market type comes from
                            // the last request. Because the request then carries a filter, its
                            // reply does not rebuild the spinner.
                            performGetPredictions(predictionsRequest!!.types, filter, true)
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                }
            }
            catch (ex: Exception) {
                AppUtils.HELPER.logError(ex, "PredictionsListFragment.addSpinnerListener")
            }
        }
    }

    // builds a response holding only the games that match the filter
    private fun filterResponse(response: PredictionsListResponse, filter : String): PredictionsListResponse {

        // expanded = true marks the copy as filtered. updateRecyclerView then never shows the
        // no-data message for it and never rebuilds the spinner from it.
        val predictionsListResponse = PredictionsListResponse()
        predictionsListResponse.expanded = true
        predictionsListResponse.sections = ArrayList()
        val section = Section()
        section.items = ArrayList()

        // The caller ensures at least one section exists. With null or empty items, the result is
        // one untitled, empty section.
        if (!( (response.sections[0].items == null) || (response.sections[0].items!!.size < 1) )) {
            section.title = response.sections[0].title
            for (game in response.sections[0].items!!) {
                // Case-insensitive substring match on either team name, the league or the country; for example
                // "uni" matches a home team "United".
                if (    (filter.isEmpty())
                    ||  (game.awayTeam.name.contains(filter, true))
                    ||  (game.homeTeam.name.contains(filter, true))
                    ||  (game.league.contains(filter, true))
                    ||  (game.country.contains(filter, true)) ) {
                    section.items!!.add(game)
                }
            }
        }
        predictionsListResponse.sections.add(section)
        return predictionsListResponse
    }
    /**
     * The old adapter and listener are removed before setSelection, so restoring the saved index
     * does not trigger a fetch. Visibility then follows the item count.
     */
    private fun updateSpinner(viewRoot: View?) {

        if (viewRoot != null) {

            try {
                var spinnerId = ViewIds.choose
                viewRoot.findViewById<Spinner>(spinnerId).adapter = null
                val spinnerAdapter: ArrayAdapter<String>
                spinnerAdapter = ArrayAdapter<String>(
                    viewRoot.context,
                    R.layout.spinner_item, spinnerItems
                )

                viewRoot.findViewById<Spinner>(spinnerId).adapter = spinnerAdapter

                viewRoot.findViewById<Spinner>(spinnerId).onItemSelectedListener = null

                if (spinnerItems.size > 0)
                {
                    // The index comes from the companion; updateRecyclerView resets it to 0
                    // whenever it replaces the titles.
                    viewRoot.findViewById<Spinner>(spinnerId).setSelection(selectedSpinnerIndex)
                }
                viewRoot.findViewById<Spinner>(spinnerId).post(Runnable {
                    addSpinnerListener(viewRoot)
                })

                if (spinnerItems.size <1)
                {
                    viewRoot.findViewById<Spinner>(spinnerId).visibility = View.GONE
                }
                else
                {
                    viewRoot.findViewById<Spinner>(spinnerId).visibility = View.VISIBLE
                }
            }
            catch (ex: java.lang.Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * A null or empty filter renders the stored response as it is, keeping the server's expanded
     * value. Any other text renders a filtered copy. Nothing happens while no sections are loaded.
     */
    private fun applyFilter (filter: String?)
    {
        try {
            if (response.sections.size > 0) {

                var filtered = response
                if (!(filter.isNullOrEmpty())) {
                    filtered = filterResponse(response, filter!!)
                }
                updateRecyclerView(filtered)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing without a view. Only the first section reaches the adapter.
     */
    private fun updateRecyclerView(response: PredictionsListResponse) {
        if (this.view == null)
                return

        try {
            // count is 0 when there are no sections or the first section's items are null.
            val count = if ((response.sections.size > 0) && (response.sections[0].items != null))
                response.sections[0].items!!.size
            else
                0

            // A server reply with zero games and expanded false shows the no-data message. A
            // filtered copy with zero matches has expanded true, so the list stays visible and
            // empty instead.
            if ((count == 0) && (!response.expanded)) {
                this.requireView().findViewById<TextView>(ViewIds.tvNoData).visibility = View.VISIBLE
                this.requireView().findViewById<RecyclerView>(ViewIds.rv).visibility = View.GONE
            }
            else {
                this.requireView().findViewById<TextView>(ViewIds.tvNoData).visibility = View.GONE
                this.requireView().findViewById<RecyclerView>(ViewIds.rv).visibility = View.VISIBLE
                adapter!!.updateResponses(response.sections[0].items!!)
            }

            // update spinner list when data source changes
            if (predictionsRequest != null)
                // Only a reply to an unfiltered request that is not a filtered copy replaces the
                // spinner titles, resets the index to 0 and rebuilds the spinner.
                if ((predictionsRequest!!.filter == null) && (!response.expanded)) {
                    spinnerItems = response.titles
                    selectedSpinnerIndex = 0
                    updateSpinner(view)
                }
        } catch (ex: Exception) {
            AppUtils.HELPER.logError(ex, "PredictionsListFragment.updateRecyclerView")
        }
    }

    /**
     * First resets every link to the normal typeface, then shows the percent sort group only for
     * FullTime_1X2. It then bolds the active link and appends the direction arrow to it, and
     * restores plain text on the other links.
     */
    private fun updateSortLabels(view: View, type: MarketType) {

        val helper = FRApplication.appHelper
        val sortMode = helper.filterState.mode
        // An up arrow when isEnabled is true, which onClick sets for a newly chosen mode; a down
        // arrow otherwise.
        val arrow = if (helper.filterState.isEnabled) "\u2191" else "\u2193"

        val lnkDefault = ViewIds.lnkDefault
        val lnkName =    ViewIds.lnkName
        val lnkKickoff = ViewIds.lnkKickoff
        val ln1 =        ViewIds.lnk1
        val lnX =        ViewIds.lnkX
        val ln2 =        ViewIds.lnk2
        val style = Typeface.DEFAULT
        val styleBold = Typeface.DEFAULT_BOLD

        view.findViewById<TextView>(lnkDefault).typeface = style
        view.findViewById<TextView>(lnkName).typeface =    style
        view.findViewById<TextView>(lnkKickoff).typeface = style
        view.findViewById<TextView>(ln1).typeface = style
        view.findViewById<TextView>(lnX).typeface = style
        view.findViewById<TextView>(ln2).typeface = style

        view.findViewById<LinearLayout>(ViewIds.sortPercentGroup).visibility =
            if (type == MarketType.FullTime_1X2) View.VISIBLE
            else View.GONE

        when(sortMode) {
            SortMode.Names -> {

                view.findViewById<TextView>(lnkName).typeface = styleBold
                view.findViewById<TextView>(lnkName).text = String.format("%s%s", getString(R.string.sort_names), arrow)

                view.findViewById<TextView>(lnkDefault).text = getString(R.string.sort_default)
                view.findViewById<TextView>(lnkKickoff).text = getString(R.string.sort_kickoff)
                view.findViewById<TextView>(ln1).text = getString(R.string.sort_pred_1)
                view.findViewById<TextView>(lnX).text = getString(R.string.sort_pred_x)
                view.findViewById<TextView>(ln2).text = getString(R.string.sort_pred_2)
            }
            SortMode.Kickoff -> {

                view.findViewById<TextView>(lnkKickoff).typeface = styleBold
                view.findViewById<TextView>(lnkKickoff).text = String.format("%s%s", getString(R.string.sort_kickoff), arrow)

                view.findViewById<TextView>(lnkDefault).text = getString(R.string.sort_default)
                view.findViewById<TextView>(lnkName).text = getString(R.string.sort_names)
                view.findViewById<TextView>(ln1).text = getString(R.string.sort_pred_1)
                view.findViewById<TextView>(lnX).text = getString(R.string.sort_pred_x)
                view.findViewById<TextView>(ln2).text = getString(R.string.sort_pred_2)
            }
            SortMode.Prediction_1 -> {

                view.findViewById<TextView>(ln1).typeface = styleBold
                view.findViewById<TextView>(ln1).text = String.format("%s%s", getString(R.string.sort_pred_1), arrow)

                view.findViewById<TextView>(lnkDefault).text = getString(R.string.sort_default)
                view.findViewById<TextView>(lnkName).text = getString(R.string.sort_names)
                view.findViewById<TextView>(lnkKickoff).text = getString(R.string.sort_kickoff)
                view.findViewById<TextView>(lnX).text = getString(R.string.sort_pred_x)
                view.findViewById<TextView>(ln2).text = getString(R.string.sort_pred_2)
            }
            SortMode.Prediction_X -> {

                view.findViewById<TextView>(lnX).typeface = styleBold
                view.findViewById<TextView>(lnX).text = String.format("%s%s", getString(R.string.sort_pred_x), arrow)

                view.findViewById<TextView>(lnkDefault).text = getString(R.string.sort_default)
                view.findViewById<TextView>(lnkName).text = getString(R.string.sort_names)
                view.findViewById<TextView>(lnkKickoff).text = getString(R.string.sort_kickoff)
                view.findViewById<TextView>(ln2).text = getString(R.string.sort_pred_2)
                view.findViewById<TextView>(ln1).text = getString(R.string.sort_pred_1)
            }
            SortMode.Prediction_2 -> {

                view.findViewById<TextView>(ln2).typeface = styleBold
                view.findViewById<TextView>(ln2).text = String.format("%s%s", getString(R.string.sort_pred_2), arrow)

                view.findViewById<TextView>(lnkDefault).text = getString(R.string.sort_default)
                view.findViewById<TextView>(lnkName).text = getString(R.string.sort_names)
                view.findViewById<TextView>(lnkKickoff).text = getString(R.string.sort_kickoff)
                view.findViewById<TextView>(lnX).text = getString(R.string.sort_pred_x)
                view.findViewById<TextView>(ln1).text = getString(R.string.sort_pred_1)
            }
            else -> {
                view.findViewById<TextView>(lnkDefault).typeface = styleBold
                view.findViewById<TextView>(lnkDefault).text = getString(R.string.sort_default)
                view.findViewById<TextView>(lnkName).text = getString(R.string.sort_names)
                view.findViewById<TextView>(lnkKickoff).text = getString(R.string.sort_kickoff)
                view.findViewById<TextView>(ln1).text = getString(R.string.sort_pred_1)
                view.findViewById<TextView>(lnX).text = getString(R.string.sort_pred_x)
                view.findViewById<TextView>(ln2).text = getString(R.string.sort_pred_2)
            }
        }
    }
}
