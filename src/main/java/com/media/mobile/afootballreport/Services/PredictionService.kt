/*
 * Builds API URLs for prediction lists, prediction counts and game details, and gets the JSON in
 * one of two ways. When the remote API is on, it goes through ApiDispatcher; otherwise it uses
 * HttpJsonClient, and CacheManager is keyed by the full URL. The JSON is then handed to
 * PredictionParser or GameParser. fetchPredictions also reorders the first section through
 * sortPredictions and resets the titles based on the filter and the market. Error bodies found by
 * parseApiResponse come back wrapped in the response type, before anything is written to the
 * cache.
 */
package com.media.mobile.afootballreport.Services

import android.util.Log
import com.media.mobile.afootballreport.Common.AppUtils
import com.media.mobile.afootballreport.Common.CacheManager
import com.media.mobile.afootballreport.Common.FRApplication
import com.media.mobile.afootballreport.Models.ApiMethod
import com.media.mobile.afootballreport.Models.CodedValue
import com.media.mobile.afootballreport.Models.GameResponse
import com.media.mobile.afootballreport.Models.Label
import com.media.mobile.afootballreport.Models.MarketType
import com.media.mobile.afootballreport.Models.Placeholder
import com.media.mobile.afootballreport.Models.PredictionCountResponse
import com.media.mobile.afootballreport.Models.PredictionsListRequest
import com.media.mobile.afootballreport.Models.PredictionsListResponse
import com.media.mobile.afootballreport.Models.SortMode
import com.media.mobile.afootballreport.league.GameParser
import com.media.mobile.afootballreport.league.PredictionParser
import org.json.JSONException
import org.json.JSONObject

class PredictionService : BaseService() {
    private val logTag = javaClass.simpleName
    private val predictionsPath = "/predictions?includeAvailableDates=true"
    /**
     * The "{id}" placeholder is replaced with the market code; percentsPath also has "{f}"
     * replaced with the cleaned filter.
     */
    private val statsPath = "/stats?statType={id}&includeAvailableDates=true"
    private val percentsPath = "/percents?statType={id}&filterValue={f}"
    private val countsPath = "/counts"
    private val weeklyPath = "/weekly"
    private val gamePath = "/game/"
    /**
     * Used with String.format, so a filter X becomes "dates=X".
     */
    private val datesFormat = "dates=%s"

    private val httpClient = HttpJsonClient()
    private val predictionParser = PredictionParser()
    private val gameParser = GameParser()

    @Throws(JSONException::class)
    fun fetchPredictions(request: PredictionsListRequest): PredictionsListResponse {
        var path: String

        // Marks percentage markets so that the dates suffix further down is skipped for them.
        var overs = false
        if (request.types == MarketType.FullTime_1X2) {
            path = "https://api.example/api" + predictionsPath
        } else if (request.types == MarketType.Weekly) {
            path = "https://api.example/api" + weeklyPath
        } else if (arrayOf(2, 3, 4, 5, 6, 33).contains(request.types.getCode())) {
            // percentage markets take the filter as a threshold value instead of dates
            overs = true
            // Every '>', '=' and '%' is stripped, then the text is trimmed. For example, ">= 75%"
            // gives "75". A null filter gives "100".
            val fltr = if (request.filter != null) request.filter!!.replace(">", "").replace("=", "").replace("%", "").trim() else "100"
            // Example: market code 3 with filter ">=75%" gives
            // ".../percents?statType=3&filterValue=75".
            path = "https://api.example/api" + percentsPath.replace("{id}", request.types.getCode().toString())
                    .replace("{f}", fltr)
        } else {
            // Any other market code falls through to the stats endpoint, whose path already
            // contains a query.
            path = "https://api.example/api" + statsPath.replace("{id}", request.types.getCode().toString())
        }
        // Percentage markets already carry the filter as filterValue, so only the other markets
        // get it appended as "dates=<filter>", after "?" where the path has no query yet.
        if (request.filter != null && !overs) {
            val dateFilter = String.format(datesFormat, request.filter)
            // Example: filter X on Weekly gives "/weekly?dates=X", while on FullTime_1X2 it gives
            // "/predictions?includeAvailableDates=true&dates=X".
            path += "${if (path.contains("?")) "&" else "?"}$dateFilter"
        }
        var obj: JSONObject?
        if (FRApplication.useRemoteApi()) {
            // With the remote API on, the request goes through ApiDispatcher and the cache is
            // neither read nor written.
            obj = ApiDispatcher.instance.dispatch(ApiMethod.GetPredictions, request)
        } else {
            // The key is the complete URL, filter included, so each market and filter combination
            // is cached separately.
            val cached = CacheManager.readCache(CodedValue(path))
            if (cached.isSynced()) {
                // When readCache reports the entry as synced, its stored token is parsed as the
                // JSON and no request is made.
                obj = JSONObject(cached.getToken())
            } else {
                Log.i(logTag, "** $path")
                obj = httpClient.fetchJson(path)
                // The check comes before writeCache, so an error body is returned to the caller
                // and never stored.
                val errResponse = parseApiResponse(obj)
                if (errResponse != null) return PredictionsListResponse(errResponse)
                val jsonResponse = obj.toString()
                CacheManager.writeCache(path, jsonResponse)
            }
        }
        // The parser is given the market type as well as the JSON, so it can build market-specific
        // results.
        var response: PredictionsListResponse = predictionParser.parsePredictions(obj!!, request.types)
        // request.enabled is passed as the reverse flag to sortPredictions.
        if (request.sortGames != SortMode.Default) response = sortPredictions(response, request.sortGames, request.enabled)
        // Titles are emptied when a filter is set or for Weekly. Over-goal markets get the percent
        // labels instead. All other markets keep the titles the parser produced.
        if (request.filter != null || request.types == MarketType.Weekly) {
            response.titles = ArrayList()
        } else if (AppUtils.HELPER.isOverGoalMarket(request.types)) {
            response.titles = ArrayList()
            response.titles.addAll(AppUtils.HELPER.getPercentLabels())
        }
        return response
    }

    @Throws(JSONException::class)
    fun fetchPredictionCount(request: Placeholder): PredictionCountResponse {
        // Counts are never cached: every call goes to the dispatcher or to the network.
        val path = "https://api.example/api" + countsPath
        var obj: JSONObject?
        if (FRApplication.useRemoteApi()) obj = ApiDispatcher.instance.dispatch(ApiMethod.GetPredictionCounts, request) else obj = httpClient.fetchJson(path)
        // Here the error check also covers the dispatcher's result, unlike in the other two fetch
        // methods.
        val errResponse = parseApiResponse(obj)
        if (errResponse != null) return PredictionCountResponse(errResponse)
        return predictionParser.parseCounts(obj!!)
    }

    @Throws(JSONException::class)
    fun fetchGame(request: Label): GameResponse {
        // The request text is appended to the path, so "123" gives ".../game/123", and that full
        // URL is also the cache key.
        val path = "https://api.example/api" + gamePath + request.getText()
        var obj: JSONObject?
        if (FRApplication.useRemoteApi()) {
            obj = ApiDispatcher.instance.dispatch(ApiMethod.GetGameDetails, request)
        } else {
            val cached = CacheManager.readCache(CodedValue(path))
            if (cached.isSynced()) {
                obj = JSONObject(cached.getToken())
            } else {
                obj = httpClient.fetchJson(path)
                val errResponse = parseApiResponse(obj)
                if (errResponse != null) return GameResponse(errResponse)
                val jsonResponse = obj.toString()
                CacheManager.writeCache(path, jsonResponse)
            }
        }
        return gameParser.parseGame(obj!!)
    }

    /**
     * Only sections[0] is reordered; all other sections are left as they are. The same object is
     * modified and returned. If the sort throws, the exception is printed and res comes back
     * unsorted.
     */
    fun sortPredictions(res: PredictionsListResponse, sortBy: SortMode, reverse: Boolean): PredictionsListResponse {
        try {
            // Guards against an empty section list and against null or empty items, which would
            // otherwise be passed to sortMatches.
            if (res.sections.size > 0 && res.sections[0].items != null && res.sections[0].items!!.size > 0) {
                val items = res.sections[0].items
                val sorted = AppUtils.HELPER.sortMatches(items!!, sortBy, reverse)
                res.sections[0].setItems(sorted)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return res
    }
}
