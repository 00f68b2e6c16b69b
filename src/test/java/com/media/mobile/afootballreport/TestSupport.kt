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
