/*
 * Names each API or maintenance operation that an ApiCallState can carry as its type.
 */
package com.media.mobile.afootballreport.Models;

public enum ApiMethod {

    GetPredictions,
    GetPredictionCounts,
    GetLeagues,
    GetLivePlay,
    GetGameDetails,
    Register,
    GetLiveScores,
    GetResults,
    PrepareFlagImages,
    ClearCache,
    ClearCacheForce

}
