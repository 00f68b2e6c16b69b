/*
 * Fetches the league game list, optionally narrowed to dates, either through the remote dispatcher
 * or through a URL-keyed cache backed by HTTP. Fresh HTTP replies are checked with
 * parseApiResponse and cached only when error-free. They are then parsed into a
 * LeagueGameListResponse, sorted if the request asks for it, and marked loaded when unfiltered.
 */
package com.media.mobile.afootballreport.Services;

import com.media.mobile.afootballreport.Common.AppUtils;
import com.media.mobile.afootballreport.Common.CacheManager;
import com.media.mobile.afootballreport.Common.FRApplication;
import com.media.mobile.afootballreport.Models.ApiMethod;
import com.media.mobile.afootballreport.Models.ApiResponse;
import com.media.mobile.afootballreport.Models.CodedValue;
import com.media.mobile.afootballreport.Models.Game;
import com.media.mobile.afootballreport.Models.LeagueGameListRequest;
import com.media.mobile.afootballreport.Models.LeagueGameListResponse;
import com.media.mobile.afootballreport.Models.SortMode;
import com.media.mobile.afootballreport.Models.SyncState;
import com.media.mobile.afootballreport.league.LeagueGameListParser;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LeagueService extends BaseService {
    private final String serviceName;
    private final String leaguesPath;
    private final HttpJsonClient httpClient;
    private final LeagueGameListParser responseParser;

    public LeagueService() {
        this.serviceName = LeagueService.class.getSimpleName();
        this.leaguesPath = "/leagues?includeAvailableDates=true&includeGames=true";
        this.httpClient = new HttpJsonClient();
        this.responseParser = new LeagueGameListParser();
    }

    public final LeagueGameListResponse fetchLeagues(LeagueGameListRequest request) throws JSONException {
        JSONObject json;
        Intrinsics.checkNotNullParameter(request, "request");
        // The filter is appended raw as the dates query value, so filtered requests use a
        // different cache key from the unfiltered list.
        String url = "https://api.scoresfeed.example/api" + this.leaguesPath;
        if (request.getFilter() != null) {
            url = url + "&dates=" + request.getFilter();
        }
        // Clears the cached entry for this exact URL before it is read below.
        if (request.getEnabled()) {
            CacheManager.Companion.deleteCache(url);
        }
        if (FRApplication.appHelper.useRemoteApi()) {
            json = ApiDispatcher.instance.dispatch(ApiMethod.GetLeagues, request);
        } else {
            CacheManager.Companion companion = CacheManager.Companion;
            CodedValue codedValue = new CodedValue(url);
            SyncState readCache = companion.readCache(codedValue);
            // On a cache hit the stored text is parsed directly, with no HTTP call and no error
            // check.
            if (readCache.isSynced()) {
                json = new JSONObject(readCache.getToken());
            } else {
                json = this.httpClient.fetchJson(url);
                ApiResponse parseApiResponse = super.parseApiResponse(json);
                if (parseApiResponse != null) {
                    return new LeagueGameListResponse(parseApiResponse);
                }
                // Written after the error check, so error replies are never cached; the key is the
                // plain URL string.
                companion.writeCache(url, json.toString());
            }
        }
        // A null dispatch result throws here.
        Intrinsics.checkNotNull(json);
        LeagueGameListResponse parseGameList = this.responseParser.parseGameList(json);

        if (request.getSortGames() != SortMode.Default) {
            parseGameList = sortGames(parseGameList, request.getSortGames());
        }
        // Filtered fetches stay unloaded, so only the full list is marked loaded.
        if (request.getFilter() == null) {
            parseGameList.setLoaded(true);
        }
        return parseGameList;
    }

    /**
     * Sorts res in place and returns the same object. Lists with fewer than two games are left as
     * they are, and any exception during sorting is printed and the unsorted list kept.
     */
    public final LeagueGameListResponse sortGames(LeagueGameListResponse res, SortMode sortBy) {
        Intrinsics.checkNotNullParameter(res, "res");
        Intrinsics.checkNotNullParameter(sortBy, "sortBy");
        try {
            if (res.getGames() != null) {
                ArrayList<Game> games = res.getGames();
                Intrinsics.checkNotNull(games);
                if (games.size() > 1) {
                    res.setGames(AppUtils.HELPER.sortMatches(games, sortBy, true));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


}
