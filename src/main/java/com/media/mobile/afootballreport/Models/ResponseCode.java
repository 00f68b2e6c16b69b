/*
 * Outcome categories that a request can end with, from success to not available.
 */
package com.media.mobile.afootballreport.Models;

public enum ResponseCode {

    SUCCESS,
    MUST_RETRY,
    MUST_RECONNECT,
    NOT_AVAILABLE

}
