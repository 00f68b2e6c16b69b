/*
 * Maps each market to a fixed integer code; the codes do not follow declaration order, so
 * ordinal() cannot stand in for getCode().
 */
package com.media.mobile.afootballreport.Models;

public enum MarketType {
    FullTime_1X2(1),
    GoalsOver(16),
    GoalsUnder(17),
    FirstHalfGoals(12),
    SecondHalfGoals(27),
    BothTeamsToScoreGoals(26),
    Over0_5Goals(2),
    Over1_5Goals(3),
    Over2_5Goals(4),
    Over3_5Goals(5),
    Over0_5FirstHalfGoals(6),
    BothTeamsToScoreGoalsPercent(33),
    Corners(8),
    Cards(7),
    ShotsOnTarget(9),
    ShotsOffTarget(10),
    Wins(13),
    Losses(14),
    Draws(15),
    Handicaps(11),
    Weekly(34);


    private final int code;

    MarketType(int code) {
        this.code = code;
    }

    /**
     * PredictionCountResponse.getCountFor compares this code with PredictionCount.getType, e.g.
     * Corners matches entries of type 8.
     */
    public int getCode() {
        return this.code;
    }
}
