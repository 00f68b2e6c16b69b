package com.media.mobile.afootballreport.Common;

import com.media.mobile.afootballreport.Models.SortType;

public final /* synthetic */ class ModelListSwitchMap {
    /**
     * Each table maps a SortType ordinal to a switch case number. The tables are sized from
     * SortType.values(), so a newly added constant reads 0 in every table until it is mapped here.
     */
    public static final /* synthetic */ int[] $EnumSwitchMapping$0 = new int[SortType.values().length];
    public static final /* synthetic */ int[] $EnumSwitchMapping$1;
    public static final /* synthetic */ int[] $EnumSwitchMapping$2;

    static {
        SortType sortDefault = SortType.Default;
        $EnumSwitchMapping$0[sortDefault.ordinal()] = 1;
        SortType sortNames = SortType.Names;
        $EnumSwitchMapping$0[sortNames.ordinal()] = 2;
        SortType sortKickoff = SortType.Kickoff;
        $EnumSwitchMapping$0[sortKickoff.ordinal()] = 3;
        SortType sortPrediction1 = SortType.Prediction_1;
        $EnumSwitchMapping$0[sortPrediction1.ordinal()] = 4;
        SortType sortPredictionX = SortType.Prediction_X;
        $EnumSwitchMapping$0[sortPredictionX.ordinal()] = 5;
        SortType sortPrediction2 = SortType.Prediction_2;
        $EnumSwitchMapping$0[sortPrediction2.ordinal()] = 6;
        $EnumSwitchMapping$1 = new int[SortType.values().length];
        $EnumSwitchMapping$1[sortDefault.ordinal()] = 1;
        $EnumSwitchMapping$1[sortNames.ordinal()] = 2;
        $EnumSwitchMapping$1[sortKickoff.ordinal()] = 3;
        $EnumSwitchMapping$1[sortPrediction1.ordinal()] = 4;
        $EnumSwitchMapping$1[sortPredictionX.ordinal()] = 5;
        $EnumSwitchMapping$1[sortPrediction2.ordinal()] = 6;
        // This table leaves Default unmapped, so Default reads 0 and falls to the default branch,
        // and Names starts at 1 instead of 2.
        $EnumSwitchMapping$2 = new int[SortType.values().length];
        $EnumSwitchMapping$2[sortNames.ordinal()] = 1;
        $EnumSwitchMapping$2[sortKickoff.ordinal()] = 2;
        $EnumSwitchMapping$2[sortPrediction1.ordinal()] = 3;
        $EnumSwitchMapping$2[sortPredictionX.ordinal()] = 4;
        $EnumSwitchMapping$2[sortPrediction2.ordinal()] = 5;
    }
}
