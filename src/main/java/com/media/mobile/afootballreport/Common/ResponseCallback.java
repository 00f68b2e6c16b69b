/*
 * Reports an API call's outcome as a status code and text.
 */
package com.media.mobile.afootballreport.Common;

/**
 * API callback

 */
public interface ResponseCallback {
    void onFailure(int status, String statusText);

    void onSuccess(int status, String statusText);
}
