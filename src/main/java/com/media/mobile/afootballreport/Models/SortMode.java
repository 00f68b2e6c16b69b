/*
 * Ways a list can be ordered: default order, names, kickoff, or one of the prediction outcomes.
 */
package com.media.mobile.afootballreport.Models;

public enum SortMode {

    Default,
    Names,
    Kickoff,
    Prediction_1,
    Prediction_X,
    Prediction_2

}
