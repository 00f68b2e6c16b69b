package com.media.mobile.afootballreport.adapter;

import com.media.mobile.afootballreport.Models.SortMode;

public final class GameTypeSwitchMap {
    /**
     * Indexed by SortMode ordinal. Constants not listed below stay 0, so a switch over this table
     * falls to its default for them.
     */
    public static final int[] $SwitchMap$com$media$mobile$afootballreport$Models$SortType = new int[SortMode.values().length];

    static {
        $SwitchMap$com$media$mobile$afootballreport$Models$SortType[SortMode.Kickoff.ordinal()] = 1;
        $SwitchMap$com$media$mobile$afootballreport$Models$SortType[SortMode.Names.ordinal()] = 2;
        $SwitchMap$com$media$mobile$afootballreport$Models$SortType[SortMode.Prediction_1.ordinal()] = 3;
        $SwitchMap$com$media$mobile$afootballreport$Models$SortType[SortMode.Prediction_2.ordinal()] = 4;
        $SwitchMap$com$media$mobile$afootballreport$Models$SortType[SortMode.Prediction_X.ordinal()] = 5;
    }
}
