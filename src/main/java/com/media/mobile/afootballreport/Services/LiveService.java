/*
 * Serves three feeds (live games, live scores and results) through one flow: pick an endpoint URL,
 * then either use the dispatcher in remote mode or read the URL-keyed cache and fall back to HTTP.
 * An error found by parseApiResponse is returned at once; a good reply is cached and parsed with
 * the one shared GameParser. Live-game and live-score cache reads pass 2 as the CodedValue's
 * second argument, while results pass 30. Live scores and results share the same parse method and
 * response type.
 */
package com.media.mobile.afootballreport.Services;

import com.media.mobile.afootballreport.Common.CacheManager;
import com.media.mobile.afootballreport.Common.FRApplication;
import com.media.mobile.afootballreport.Models.ApiMethod;
import com.media.mobile.afootballreport.Models.ApiResponse;
import com.media.mobile.afootballreport.Models.CodedValue;
import com.media.mobile.afootballreport.Models.LiveGameListRequest;
import com.media.mobile.afootballreport.Models.LiveGameListResponse;
import com.media.mobile.afootballreport.Models.LiveScoresListRequest;
import com.media.mobile.afootballreport.Models.LiveScoresListResponse;
import com.media.mobile.afootballreport.Models.ResultsListRequest;
import com.media.mobile.afootballreport.Models.SyncState;
import com.media.mobile.afootballreport.league.GameParser;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveService extends BaseService {
    private final String serviceName;
    private final String livePath;
    private final String liveExtraPath;
    private final String liveScoresPath;
    private final String scoresPath;
    private final HttpJsonClient httpClient;
    private final GameParser liveParser;

    public LiveService() {
        this.serviceName = LiveService.class.getSimpleName();
        this.livePath = "/live";
        this.liveExtraPath = "/liveextra";
        this.liveScoresPath = "/livescores";
        this.scoresPath = "/scores";
        this.httpClient = new HttpJsonClient();
        this.liveParser = new GameParser();
    }

    public final LiveGameListResponse fetchLiveGames(LiveGameListRequest request) throws JSONException {
        JSONObject json;
        Intrinsics.checkNotNullParameter(request, "request");
        // The useLiveExtra setting picks the /liveextra endpoint over /live; since the URL is the
        // cache key, each endpoint has its own cache entry.
        String url = FRApplication.appHelper.useLiveExtra() ? "https://api.scoresfeed.example/api" + this.liveExtraPath : "https://api.scoresfeed.example/api" + this.livePath;
        if (FRApplication.appHelper.useRemoteApi()) {
            // The request object is only used in remote mode; the HTTP path sends no request
            // fields.
            json = ApiDispatcher.instance.dispatch(ApiMethod.GetLivePlay, request);
        } else {
            CacheManager.Companion companion = CacheManager.Companion;
            CodedValue codedValue = new CodedValue(url, 2);
            SyncState readCache = companion.readCache(codedValue);
            if (readCache.isSynced()) {
                json = new JSONObject(readCache.getToken());
            } else {
                json = this.httpClient.fetchJson(url);
                // Only freshly fetched JSON is checked for errors; cached text goes straight to
                // parsing.
                ApiResponse parseApiResponse = super.parseApiResponse(json);
                if (parseApiResponse != null) {
                    return new LiveGameListResponse(parseApiResponse);
                }
                // Cached under the raw URL, the same key that was wrapped in CodedValue for the
                // read above.
                companion.writeCache(url, json.toString());
            }
        }
        // Null from the dispatcher throws here instead of reaching the parser.
        Intrinsics.checkNotNull(json);
        return this.liveParser.parseLiveGameList(json);
    }

    public final LiveScoresListResponse fetchLiveScores(LiveScoresListRequest request) throws JSONException {
        JSONObject json;
        Intrinsics.checkNotNullParameter(request, "request");
        // No query parameters are added, so every live-scores call shares one cache entry.
        String url = "https://api.scoresfeed.example/api" + this.liveScoresPath;
        if (FRApplication.appHelper.useRemoteApi()) {
            json = ApiDispatcher.instance.dispatch(ApiMethod.GetLiveScores, request);
        } else {
            CacheManager.Companion companion = CacheManager.Companion;
            CodedValue codedValue = new CodedValue(url, 2);
            SyncState readCache = companion.readCache(codedValue);
            if (readCache.isSynced()) {
                json = new JSONObject(readCache.getToken());
            } else {
                json = this.httpClient.fetchJson(url);
                ApiResponse parseApiResponse = super.parseApiResponse(json);
                if (parseApiResponse != null) {
                    // Error replies return before writeCache, so they never replace the cached
                    // entry.
                    return new LiveScoresListResponse(parseApiResponse);
                }
                companion.writeCache(url, json.toString());
            }
        }
        Intrinsics.checkNotNull(json);
        return this.liveParser.parseLiveScoresList(json);
    }

    /**
     * Returns the same response type as fetchLiveScores and parses with parseLiveScoresList, so
     * results must come in the JSON shape that parseLiveScoresList reads.
     */
    public final LiveScoresListResponse fetchResults(ResultsListRequest request) throws JSONException {
        JSONObject json;
        Intrinsics.checkNotNullParameter(request, "request");
        String url = "https://api.scoresfeed.example/api" + this.scoresPath;
        if (FRApplication.appHelper.useRemoteApi()) {
            json = ApiDispatcher.instance.dispatch(ApiMethod.GetResults, request);
        } else {
            CacheManager.Companion companion = CacheManager.Companion;
            // Uses 30 as the second CodedValue argument where the live feeds use 2; the read
            // otherwise matches the other methods.
            CodedValue codedValue = new CodedValue(url, 30);
            SyncState readCache = companion.readCache(codedValue);
            if (readCache.isSynced()) {
                json = new JSONObject(readCache.getToken());
            } else {
                json = this.httpClient.fetchJson(url);
                ApiResponse parseApiResponse = super.parseApiResponse(json);
                if (parseApiResponse != null) {
                    return new LiveScoresListResponse(parseApiResponse);
                }
                companion.writeCache(url, json.toString());
            }
        }
        Intrinsics.checkNotNull(json);
        return this.liveParser.parseLiveScoresList(json);
    }

}
