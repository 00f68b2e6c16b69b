/*
 * Runs one API call off the main thread per task and reports back on the main thread. onPreExecute
 * checks the network and shows a progress indicator, either a transparent dialog over the given
 * activity or the main activity's own indicator. doInBackground picks a service call from the
 * state's ApiMethod. onPostExecute or onCancelled then hides the indicator and hands the result to
 * the ResultCallback taken from the state; a failing call cancels the task, so its error response
 * arrives through onCancelled.
 */
package com.media.mobile.afootballreport.Services

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.widget.ProgressBar
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.MainActivity
import com.media.mobile.afootballreport.Models.ApiCallState
import com.media.mobile.afootballreport.Models.ApiMethod
import com.media.mobile.afootballreport.Models.ApiResponse
import com.media.mobile.afootballreport.Models.Label
import com.media.mobile.afootballreport.Models.LeagueGameListRequest
import com.media.mobile.afootballreport.Models.LiveGameListRequest
import com.media.mobile.afootballreport.Models.LiveScoresListRequest
import com.media.mobile.afootballreport.Models.Placeholder
import com.media.mobile.afootballreport.Models.PredictionsListRequest
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Models.ResultsListRequest

class BackgroundService : AsyncTask<ApiCallState, Void, Any?>  {
    /**
     * When null, progress is shown through the application context cast to MainActivity instead of
     * a dialog.
     */
    private var activity: Activity? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Set in doInBackground from the call state and read by the result handlers on the main
     * thread.
     */
    private var callback: ResultCallback? = null

    private val tag = javaClass.simpleName

    constructor() : super()

    constructor(activity: Activity?) {
        this.activity = activity
    }

    override fun onPreExecute() {
        super.onPreExecute()

        try {
            val app = FRApplication
            // No network: cancel the task and reset the flags
            if (!app.isNetworkAvailable)
            {
                // After this cancel, doInBackground's isCancelled check returns null and the
                // outcome goes to onCancelled rather than onPostExecute.
                this.cancel(true)
                app.bothTeamsScoreBadgeVisible = false
                app.cornersBadgeVisible = false
                app.errorDialogShown = false
                app.fullTime1x2BadgeVisible = false
                app.handicapsBadgeVisible = false
                app.bannerAdVisible = false

                return;
            }

            if (this.activity != null) {
                this.progressDialog = ProgressDialog.show(this.activity, null, null)

                // The window is made transparent and the content replaced by a bare ProgressBar,
                // so only the spinner shows.
                this.progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val pb = ProgressBar(this.activity)

                this.progressDialog!!.setContentView(pb)
            }
            else
            {
                val ctx = app.appContext

                if (ctx != null)
                {
                    (ctx as MainActivity).setProgressVisible(true)
                }
            }
        }
        catch(e:Exception)
        {
        }
    }

    override fun doInBackground( vararg callStates: ApiCallState):Any?{
        // Only the first call state is used; any further arguments are ignored.
        val state = callStates[0]

        // The callback is stored before the cancellation check, so a cancelled task can still
        // report through it.
        this.callback = state.data as ResultCallback
        var result :Any?

        if (this.isCancelled)
        {
            return null
        }

        try
        {

            // Each ApiMethod maps to one service call, with state.response cast to the request
            // type that call expects; a mismatched type throws and becomes the error response
            // below.
            result = when (state.type) {
                ApiMethod.PrepareFlagImages -> FlagService().loadFlags()
                ApiMethod.GetLeagues -> LeagueService().fetchLeagues(state.response as LeagueGameListRequest)
                ApiMethod.GetPredictions -> PredictionService().fetchPredictions(state.response as PredictionsListRequest)
                ApiMethod.GetPredictionCounts -> PredictionService().fetchPredictionCount(state.response as Placeholder)
                ApiMethod.GetGameDetails -> PredictionService().fetchGame(state.response as Label)
                ApiMethod.GetLivePlay -> LiveService().fetchLiveGames(state.response as LiveGameListRequest)
                ApiMethod.GetLiveScores -> LiveService().fetchLiveScores(state.response as LiveScoresListRequest)
                ApiMethod.GetResults -> LiveService().fetchResults(state.response as ResultsListRequest)
                ApiMethod.ClearCache -> FlagService().refresh()
                ApiMethod.ClearCacheForce -> FlagService().refresh(true)
                ApiMethod.Register -> FlagService().getAccessId()
                else -> ApiResponse()
            }
        }
        catch (e: Exception)
        {
            // A failure becomes an ApiResponse with statusCode 1 that carries the exception
            // message, or the exception itself where it has none.
            result = object : ApiResponse() {
                init {
                    statusCode = 1
                    errorMessage = e.message ?: e.toString()
                }
            }

            this.cancel(true)
        }

        return result
    }

    override fun onCancelled(result: Any?)
    {
        super.onCancelled(result)

        // The indicator is hidden first so it goes away even if the callback throws.
        dismissProgress()

        try
        {
            // A null result, as from a cancel before the call ran, reaches no callback.
            if ((callback != null) && (result != null)) {
                callback!!.onSuccess(result)
            }
        }
        catch (e:Exception)
        {
        }
    }

    override fun onPostExecute( result: Any?) {
        super.onPostExecute(result)

        dismissProgress()

        try
        {
            if (result is ApiResponse)
            {
                val code = result.statusCode
                val message = result.errorMessage

                // Status 1001 shows the update-app prompt and 1002 shows the response's
                // errorMessage; other codes show nothing here.
                if (code == 1001)
                {
                    AppUtils.HELPER.showUpdateAppMessage(this.activity)
                }
                else if (code == 1002)
                {
                    AppUtils.HELPER.showMessage(this.activity, message)
                }
            }

            // Any non-null result, ApiResponse or not, is handed on after the messages above.
            if ((callback != null) && (result != null)) {
                callback!!.onError(result)
            }
        }
        catch (e:Exception)
        {
        }
    }

    /**
     * Undoes onPreExecute: closes the dialog when an activity was given, otherwise hides
     * MainActivity's indicator, swallowing any exception so result delivery continues.
     */
    private fun dismissProgress()
    {
        try
        {
            if (this.activity != null) {
                if (this.progressDialog != null) {
                    this.progressDialog!!.cancel()
                }

                this.progressDialog = null
            }
            else
            {
                val app = FRApplication
                val ctx = app.appContext

                if (ctx != null)
                {
                    (ctx as MainActivity).setProgressVisible(false)
                }
            }
        }
        catch (e:Exception)
        {
        }
    }
}
