package com.media.mobile.afootballreport

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.media.mobile.afootballreport.Common.DatabaseHelper
import com.media.mobile.afootballreport.Common.FRApplication
import org.robolectric.shadows.ShadowLooper
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/** Starts the backend stand-in of stubs/ on a free loopback port and points the app at it. */
object Backend {
    private var process: Process? = null

    fun start(data: String = "stubs/backend-data.json") {
        stop()
        val port = ServerSocket(0).use { it.localPort }
        val started = ProcessBuilder("python3", "stubs/backend.py", data, port.toString())
            .directory(File(System.getProperty("user.dir"))).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        BufferedReader(InputStreamReader(started.inputStream)).readLine()
        process = started
        System.setProperty("afr.backend", "http://127.0.0.1:$port")
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
    }

    fun stop() {
        process?.destroy()
        process = null
    }
}

/** Clears the state that lives in statics between the tests of one JVM. */
fun resetApp() {
    DatabaseHelper.setInstance(null)
    FRApplication.accessCode = ""
    FRApplication.lastRefreshTime = 0L
    FRApplication.isLoadingAds = false
    FRApplication.setLoading(false)
    FRApplication.setLoadingResults(false)
    FRApplication.setCountsLoading(false)
    FRApplication.setFetchingPredictions(false)
}

/** Runs the main looper (and its clock) until the condition holds, while AsyncTasks work on their threads. */
fun waitFor(timeoutMs: Long = 30000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** The texts of the TextViews under the view, depth first. */
fun texts(view: View): List<String> {
    if (view is TextView) return listOf(view.text.toString())
    if (view !is ViewGroup) return emptyList()
    return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
}

/** Starts MainActivity as Android does and waits for the first predictions. */
fun startApp(): MainActivity {
    Backend.start()
    val activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val list = activity.predictions.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.mobile.afootballreport.R.id.rv)
    waitFor { list.visibility == View.VISIBLE && list.adapter!!.itemCount > 0 }
    waitFor { activity.findViewById<View>(com.mobile.afootballreport.R.id.progress).visibility == View.GONE }
    return activity
}

/** Lays the list out tall enough for every row and returns each row's non-blank texts. */
fun rows(list: androidx.recyclerview.widget.RecyclerView): List<List<String>> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { i -> texts(list.getChildAt(i)).filter { it.isNotBlank() } }
}
