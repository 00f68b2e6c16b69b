/*
 * Live scores response holding a list of Game scores and a finished flag; the list starts empty
 * rather than null and the flag starts false.
 */
package com.media.mobile.afootballreport.Models;

import java.util.ArrayList;

/**
 * All live games response

 */
public final class LiveScoresListResponse extends ApiResponse {
    private boolean finished;
    /**
     * Replaced wholesale by setScores.
     */
    private ArrayList<Game> scores = new ArrayList<>();

    public LiveScoresListResponse() {
    }

    public LiveScoresListResponse(ApiResponse apiResponse) {
        super(apiResponse);
    }

    public final ArrayList<Game> getScores() {
        return this.scores;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setScores(ArrayList<Game> scores) {
        this.scores = scores;
    }
}
