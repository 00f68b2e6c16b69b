/*
 * Lists the two ad network choices, ADMOB and MOPUB, as constants.
 */
package com.media.mobile.afootballreport.Models;

public enum  AdNetwork {

    ADMOB,
    MOPUB

}
