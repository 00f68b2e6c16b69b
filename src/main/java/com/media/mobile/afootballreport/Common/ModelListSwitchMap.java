/*
 * Three lookup tables turn a SortMode into a switch case number, filled once in the static block
 * so a switch on the mode can index by ordinal. The first two tables give Default through
 * Prediction_2 the numbers 1 to 6 in the order they are assigned. The third gives Names through
 * Prediction_2 the numbers 1 to 5.
 */
package com.media.mobile.afootballreport.Common;

import com.media.mobile.afootballreport.Models.SortMode;

public final /* synthetic */ class ModelListSwitchMap {
    /**
     * Each table maps a SortMode ordinal to a switch case number. The tables are sized from
     * SortMode.values(), so a newly added constant reads 0 in every table until it is mapped here.
     */
    public static final /* synthetic */ int[] $EnumSwitchMapping$0 = new int[SortMode.values().length];
    public static final /* synthetic */ int[] $EnumSwitchMapping$1;
    public static final /* synthetic */ int[] $EnumSwitchMapping$2;

    static {
        SortMode sortDefault = SortMode.Default;
        $EnumSwitchMapping$0[sortDefault.ordinal()] = 1;
        SortMode sortNames = SortMode.Names;
        $EnumSwitchMapping$0[sortNames.ordinal()] = 2;
        SortMode sortKickoff = SortMode.Kickoff;
        $EnumSwitchMapping$0[sortKickoff.ordinal()] = 3;
        SortMode sortPrediction1 = SortMode.Prediction_1;
        $EnumSwitchMapping$0[sortPrediction1.ordinal()] = 4;
        SortMode sortPredictionX = SortMode.Prediction_X;
        $EnumSwitchMapping$0[sortPredictionX.ordinal()] = 5;
        SortMode sortPrediction2 = SortMode.Prediction_2;
        $EnumSwitchMapping$0[sortPrediction2.ordinal()] = 6;
        $EnumSwitchMapping$1 = new int[SortMode.values().length];
        $EnumSwitchMapping$1[sortDefault.ordinal()] = 1;
        $EnumSwitchMapping$1[sortNames.ordinal()] = 2;
        $EnumSwitchMapping$1[sortKickoff.ordinal()] = 3;
        $EnumSwitchMapping$1[sortPrediction1.ordinal()] = 4;
        $EnumSwitchMapping$1[sortPredictionX.ordinal()] = 5;
        $EnumSwitchMapping$1[sortPrediction2.ordinal()] = 6;
        $EnumSwitchMapping$2 = new int[SortMode.values().length];
        // Default has no entry in this table, so a switch using it reads 0 for Default and matches
        // none of the cases 1 to 5.
        $EnumSwitchMapping$2[sortNames.ordinal()] = 1;
        $EnumSwitchMapping$2[sortKickoff.ordinal()] = 2;
        $EnumSwitchMapping$2[sortPrediction1.ordinal()] = 3;
        $EnumSwitchMapping$2[sortPredictionX.ordinal()] = 4;
        $EnumSwitchMapping$2[sortPrediction2.ordinal()] = 5;
    }
}
