/*
 * Live games response holding a list of GameWithHistory and a finished flag, starting from an
 * empty list and false.
 */
package com.media.mobile.afootballreport.Models;

import java.util.ArrayList;

/**
 * Live game list

 */
public final class LiveGameListResponse extends ApiResponse {
    /**
     * False until setFinished is called.
     */
    private boolean finished;
    /**
     * Empty rather than null by default.
     */
    private ArrayList<GameWithHistory> games = new ArrayList<>();

    public LiveGameListResponse() {
    }

    public LiveGameListResponse(ApiResponse apiResponse) {
        super(apiResponse);
    }

    public final ArrayList<GameWithHistory> getGames() {
        return this.games;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setGames(ArrayList<GameWithHistory> games) {
        this.games = games;
    }
}
