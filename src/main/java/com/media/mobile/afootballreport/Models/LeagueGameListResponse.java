/*
 * Holds the games and league names of a league listing, plus loaded and refreshing flags, on top
 * of the inherited status and error message.
 */
package com.media.mobile.afootballreport.Models;

import java.util.ArrayList;

/**
 * League games response

 */
public final class LeagueGameListResponse extends ApiResponse {
    /**
     * Unlike leagues, this is null until setGames is called, so callers must check it before use.
     */
    private ArrayList<Game> games;
    private boolean refreshing;
    private ArrayList<String> leagues = new ArrayList<>();
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean loaded = false;

    public LeagueGameListResponse() {
    }

    public LeagueGameListResponse(ApiResponse apiResponse) {
        super(apiResponse);
    }

    public final ArrayList<String> getLeagues() {
        return this.leagues;
    }

    public final ArrayList<Game> getGames() {
        return this.games;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final void setLeagues(ArrayList<String> leagues) {
        this.leagues = leagues;
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final void setGames(ArrayList<Game> games) {
        this.games = games;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
