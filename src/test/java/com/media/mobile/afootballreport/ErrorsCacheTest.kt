/*
 * Checks how HttpJsonClient, BaseService, the services' file cache, CacheManager and
 * BackgroundService handle failed, malformed and repeated requests. Each test starts Scripted HTTP
 * servers on free local ports and points the afr.backend property at the newest one, so later
 * requests reach it whatever host their URL names; tearDown stops them all. A cache entry is the
 * file "a_" plus CacheManager.hashMd5 of its URL or key, and the tests age entries by moving that
 * file's modified time back. Activity tests follow results through Recorder callbacks and the
 * latest dialog.
 */
package com.media.mobile.afootballreport

import android.content.DialogInterface
import android.text.SpannableString
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.media.mobile.afootballreport.Common.CacheManager
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Common.MessageDialog
import com.media.mobile.afootballreport.Models.ApiCallState
import com.media.mobile.afootballreport.Models.ApiMethod
import com.media.mobile.afootballreport.Models.ApiResponse
import com.media.mobile.afootballreport.Models.CodedValue
import com.media.mobile.afootballreport.Models.GameResponse
import com.media.mobile.afootballreport.Models.Label
import com.media.mobile.afootballreport.Models.LeagueGameListRequest
import com.media.mobile.afootballreport.Models.LiveGameListRequest
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.Models.Placeholder
import com.media.mobile.afootballreport.Models.PredictionsListRequest
import com.media.mobile.afootballreport.Models.ResultCallback
import com.media.mobile.afootballreport.Services.BackgroundService
import com.media.mobile.afootballreport.Services.BaseService
import com.media.mobile.afootballreport.Services.HttpJsonClient
import com.media.mobile.afootballreport.Services.LeagueService
import com.media.mobile.afootballreport.Services.LiveService
import com.media.mobile.afootballreport.Services.PredictionService
import com.mobile.afootballreport.R
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ErrorsCacheTest {
    /** A backend that gives the scripted answers in turn, the last one from then on, and counts the requests. */
    private class Scripted(vararg val answers: Pair<Int, String>) {
        /**
         * Counts every request, including the one being answered.
         */
        val requests = AtomicInteger()
        /**
         * Port 0 lets the system pick a free port, which is read back below for the property.
         */
        val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

        init {
            server.createContext("/") { exchange ->
                val (status, body) = answers[minOf(requests.getAndIncrement(), answers.size - 1)]
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            server.start()
            // Set by every new server, so only the latest receives the app's requests; older ones
            // keep running until tearDown.
            System.setProperty("afr.backend", "http://127.0.0.1:${server.address.port}")
        }
    }

    private val servers = ArrayList<Scripted>()
    private val predictions = """{"ad": ["2026-12-19"], "sr": [{"g": []}]}"""
    /**
     * A body carrying 1002, one of FRApplication.errorCodes.
     */
    private val gone = """{"errorCode": 1002, "errorMessage": "gone"}"""

    /**
     * Keeps every server so that tearDown can stop it.
     */
    private fun serve(vararg answers: Pair<Int, String>) = Scripted(*answers).also { servers.add(it) }

    private fun cacheFile(url: String) = File(FRApplication.context.filesDir, "a_" + CacheManager.hashMd5(url))

    /**
     * Moves the modified time back by that many minutes. For example, 6 minutes puts a fresh entry
     * past a 5-minute window.
     */
    private fun age(url: String, minutes: Long) {
        val file = cacheFile(url)
        file.setLastModified(file.lastModified() - minutes * 60000)
    }

    @Before
    fun setUp() {
        resetApp()
    }

    @After
    fun tearDown() {
        servers.forEach { it.server.stop(0) }
    }

    @Test
    fun clientRetriesFailuresButNotTheServersOwnErrors() {
        val retried = serve(500 to "busy", 200 to """{"a": 1}""")
        // The 500 is retried, and the second request returns the 200 body.
        assertEquals(1, HttpJsonClient().fetchJson("http://api.example/api/x").getInt("a"))
        assertEquals(2, retried.requests.get())

        val known = serve(404 to gone)
        // A server code comes back as the body after one request, with no retry.
        assertEquals(1002, HttpJsonClient().fetchJson("http://api.example/api/x").getInt("errorCode"))
        assertEquals(1, known.requests.get())

        val down = serve(503 to """{"errorCode": 77}""")
        val failed = HttpJsonClient().fetchJson("http://api.example/api/x")
        // A 503 with a code outside errorCodes is tried 5 times in all and then replaced by
        // errorCode -1 and the network error text.
        assertEquals(-1, failed.getInt("errorCode"))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_data_network), failed.getString("errorMessage"))
        assertEquals(5, down.requests.get())
    }

    @Test
    fun badUrlsAndBodiesEndInTheirCodes() {
        serve(200 to "not json")
        // An ftp URL ends in code 11, and a 200 whose body is not JSON ends in code 3.
        assertEquals(11, HttpJsonClient().fetchJson("ftp://api.example/api/x").getInt("errorCode"))
        assertEquals(3, HttpJsonClient().fetchJson("http://api.example/api/x").getInt("errorCode"))

        val base = BaseService()
        // A null object gives status 10. An errorCode with a message gives an ApiResponse carrying
        // both. A null errorCode, and a bare code 5 without a message, both return null.
        assertEquals(10, base.parseApiResponse(null).statusCode)
        val error = base.parseApiResponse(JSONObject(gone))!!
        assertEquals(1002, error.statusCode)
        assertEquals("gone", error.errorMessage)
        assertNull(base.parseApiResponse(JSONObject("""{"errorCode": null, "sr": []}""")))
        assertNull(base.parseApiResponse(JSONObject("""{"errorCode": 5}""")))
    }

    @Test
    fun responsesAreCachedForTheirWindowAndErrorsNever() {
        val server = serve(200 to predictions)
        val request = PredictionsListRequest()
        PredictionService().fetchPredictions(request)
        PredictionService().fetchPredictions(request)
        assertEquals(1, server.requests.get())
        // defaultValue is 5, so the entry is aged 6 minutes and the third call fetches again, the
        // second having come from the cache.
        age("https://api.example/api/predictions?includeAvailableDates=true", FRApplication.defaultValue + 1L)
        PredictionService().fetchPredictions(request)
        assertEquals(2, server.requests.get())

        val live = serve(200 to """{"sr": [{"g": []}]}""")
        LiveService().fetchLiveGames(LiveGameListRequest())
        // A live entry aged 3 minutes is fetched again, so its window is no more than 3 minutes.
        age("https://api.scoresfeed.example/api/live", 3)
        LiveService().fetchLiveGames(LiveGameListRequest())
        assertEquals(2, live.requests.get())

        val leagues = serve(200 to """{"ad": [], "lr": [{"l": []}]}""")
        LeagueService().fetchLeagues(LeagueGameListRequest())
        LeagueService().fetchLeagues(LeagueGameListRequest().apply { enabled = true })
        // The enabled request is not served from the first request's entry.
        assertEquals(2, leagues.requests.get())

        val missing = serve(404 to gone)
        val label = Label().apply { text = "zz" }
        assertEquals(1002, PredictionService().fetchGame(label).statusCode)
        assertEquals(1002, PredictionService().fetchGame(label).statusCode)
        // Error bodies are not cached: the same missing game fetched twice reaches the server
        // twice.
        assertEquals(2, missing.requests.get())
    }

    @Test
    fun dailyCleanRemovesOldEntriesAndTheForcedClearAll() {
        CacheManager.writeCache("old", "1")
        CacheManager.writeCache("new", "2")
        // Aged 25 hours: the non-forced clean removes it and keeps the fresh entry, which still
        // reads back as synced.
        age("old", 25 * 60)
        CacheManager.clearCache(false)
        assertFalse(cacheFile("old").exists())
        assertTrue(CacheManager.readCache(CodedValue("new", 5)).isSynced)

        age("new", 25 * 60)
        // A second non-forced clean straight after leaves even an aged entry in place.
        CacheManager.clearCache(false)
        assertTrue(cacheFile("new").exists())

        val state = ApiCallState().apply { type = ApiMethod.ClearCacheForce; data = Recorder() }
        BackgroundService().execute(state)
        // The forced clear through BackgroundService deletes it anyway; the wait covers the
        // background run.
        waitFor { !cacheFile("new").exists() }
    }

    private class Recorder : ResultCallback {
        /**
         * Whatever either callback receives, in arrival order.
         */
        val results = ArrayList<Any>()
        override fun onSuccess(result: Any) { results.add(result) }
        override fun onError(code: Any) { results.add(code) }
    }

    @Test
    fun backgroundServiceRoutesResultsFailuresAndNoNetwork() {
        serve(404 to gone)
        val game = Robolectric.buildActivity(GameActivity::class.java, GameActivity.createIntent(RuntimeEnvironment.getApplication(), "g1")).setup().get()
        val recorder = Recorder()
        // Built on the game screen, so the 1002 response reaches the recorder and the server's
        // message is also shown in a dialog.
        BackgroundService(game).execute(ApiCallState().apply { type = ApiMethod.GetGameDetails; data = recorder; response = Label() })
        waitFor { recorder.results.size == 1 }
        assertEquals(1002, (recorder.results[0] as GameResponse).statusCode)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("gone", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        MessageDialog(game, SpannableString("shown"), 1003, false).dismiss()
        // A MessageDialog dismissed right after it is created is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val failing = Recorder()
        BackgroundService().execute(ApiCallState().apply { type = ApiMethod.GetPredictions; data = failing; response = Placeholder() })
        waitFor { failing.results.size == 1 }
        // With the server still answering 404 and a Placeholder in response, GetPredictions ends
        // in statusCode 1.
        assertEquals(1, (failing.results[0] as ApiResponse).statusCode)

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        FRApplication.errorDialogShown = true
        val offline = Recorder()
        val task = BackgroundService().execute(ApiCallState().apply { type = ApiMethod.GetPredictions; data = offline; response = PredictionsListRequest() })
        // With no active network the task ends cancelled, the recorder gets nothing and
        // errorDialogShown is cleared.
        waitFor { task.isCancelled && task.status == android.os.AsyncTask.Status.FINISHED }
        assertTrue(offline.results.isEmpty())
        assertFalse(FRApplication.errorDialogShown)
    }

    @Test
    fun aListCallTheUserStartedEndsInTheErrorDialog() {
        val main = startApp()
        serve(200 to "not json")
        // Corners differs from the starting FullTime_1X2, so the spinner listener does not return
        // early and the predictions reload.
        main.findViewById<Spinner>(R.id.markets).setSelection(MarketType.Corners.ordinal)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The data could not be loaded (error 3).", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(FRApplication.errorDialogShown)
        // Pressing the positive button clears the flag again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !FRApplication.errorDialogShown }
    }
}
