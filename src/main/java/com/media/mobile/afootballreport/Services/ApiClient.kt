/*
 * Sends HTTP requests with retries and turns every outcome into one of three results: a 200
 * response with a body, an app-level error recognised from the response JSON, or a synthetic
 * network error with status -1. sendRequest builds the final URL and its signature once, then
 * calls fetch repeatedly. fetch opens one connection and turns any exception into the same network
 * error that networkErrorResponse builds.
 */
package com.media.mobile.afootballreport.Services

import android.util.Log
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.CacheManager
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Models.HttpResponse
import com.mobile.afootballreport.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class ApiClient {

    private val logTag = ApiClient::class.java.simpleName

    private val appNameHeader = "x-afr-name"
    private val authHeader = "x-afr-auth"

    fun sendRequest(requestUrl: String) : HttpResponse {
        val backend = FRApplication.appHelper.backendUrl
        // When a backend override is set, only the path and query of requestUrl are kept
        // (URL.file), so an override host plus "/feed?id=3" replaces the original host.
        val target = if (backend.isEmpty()) requestUrl else backend + URL(requestUrl).file
        // Picks the separator so the timestamp extends any existing query: "/a" becomes "/a?q=..."
        // and "/a?x=1" becomes "/a?x=1&q=...".
        var url = "$target${if (target.indexOf("?") < 0) "?" else "&"}"
        url += "q=" + CacheManager.timestamp()

        // The signature covers the full URL including the timestamp, and the same URL and
        // signature are reused on every retry.
        val signature = CacheManager.cacheKey(url)

        val maxRetries = 5
        var timeoutMs = 1500.toLong()
        var appError = false

        var attempt : HttpResponse = HttpResponse()

        for (i in maxRetries downTo 1) {
            attempt = fetch(url, signature)

            val empty = bodyEmpty(attempt)

            // Only error responses with a body are inspected. A parse failure or a missing
            // errorCode is swallowed and leaves appError false, so the request is retried.
            if (attempt.status >= 400 && !empty) {
                Log.i(logTag, "** ${attempt.status}")

                try {
                    val json = JSONObject(attempt.body)
                    val code = json.getString("errorCode")
                    appError = FRApplication.appHelper.errorCodes.contains(code)
                }
                catch (e: Exception) {}
            }

            if ((attempt.status == 200 && !empty) || appError) {
                break
            }

            // A wait also follows the last failed attempt. Each 503 adds 1500 ms to the next wait,
            // so five 503s wait 1500, 3000, 4500, 6000 and 7500 ms; other failures keep the
            // current delay.
            TimeUnit.MILLISECONDS.sleep(timeoutMs)

            if (attempt.status == 503) {
                timeoutMs += 1500
            }
        }

        // Any failure that is not a recognised app error, including a 200 with an empty body, is
        // replaced by the synthetic network error.
        if ((attempt.status != 200 || bodyEmpty(attempt)) && !appError) {
            attempt = networkErrorResponse()
        }

        return attempt
    }

    private fun bodyEmpty(response: HttpResponse) : Boolean {
        return response.body.isEmpty()
    }

    private fun fetch(url: String, signature: String): HttpResponse {
        var response = HttpResponse()

        Log.i(logTag, "** " + url)

        var urlConnection: HttpURLConnection? = null

        try {
            urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection?.let {
                it.instanceFollowRedirects = true
                it.connectTimeout = 22000
                it.readTimeout = 30000

                it.setRequestProperty(appNameHeader, FRApplication.appHelper.appName)
                it.setRequestProperty(authHeader, signature)

                val userId = FRApplication.appHelper.accessCode

                if (userId.isNotEmpty()) {
                    it.setRequestProperty("ac", userId)
                }

                it.connect()

                response.status = it.responseCode

                // errorStream is null for successful responses, so the body comes from whichever
                // stream carries it; if there is no stream, the body is empty.
                val stream = it.errorStream ?: it.inputStream

                response.body = stream?.bufferedReader()?.readText() ?: ""

                stream?.close()

                if (response.status == 500) {
                    System.out.println("** " + response.status + ", " + response.body)
                }
            }
        } catch (e: Exception) {
            System.out.println("** ex -> " + e.toString())

            // Any exception, including a timeout, becomes status -1 with a non-empty body.
            // sendRequest retries it because -1 is neither 200 nor 400 or above.
            response = networkErrorResponse()
        } finally {
            urlConnection?.disconnect()
        }

        return response
    }

    /**
     * Status -1 marks a local failure; the body is the JSON built from the localized network error
     * string.
     */
    private fun networkErrorResponse(): HttpResponse {
        val json = AppUtils.buildErrorJson(-1, AppUtils.getString(R.string.error_data_network))

        val result = HttpResponse()

        result.status = -1

        result.body = json.toString()

        return result
    }
}
