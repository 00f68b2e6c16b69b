/*
 * Base for the fetch services, supplying the check that turns an error-bearing JSON reply into an
 * ApiResponse before any parsing happens.
 */
package com.media.mobile.afootballreport.Services;

import com.media.mobile.afootballreport.Models.ApiResponse;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public class BaseService {

    private final String serviceName;

    public BaseService() {
        this.serviceName = getClass().getSimpleName();
    }

    /** Returns an error response when the JSON is missing or carries an error code, otherwise null. */
    public final ApiResponse parseApiResponse(JSONObject json) {
        String message;
        try {
            if (json != null) {
                // A missing or JSON-null errorCode counts as success; if errorCode exists but
                // errorMessage does not, getString throws and the catch returns null.
                if (!json.isNull("errorCode")) {
                    int errorCode = json.getInt("errorCode");
                    message = json.getString("errorMessage");
                    return new ApiResponse(errorCode, message);
                }
                return null;
            } else {
                message = "Unknown error.";
            }
            // Only the null-input case reaches here, giving code 10.
            return new ApiResponse(10, message);
        } catch (Exception unused) {
            return null;
        }
    }


}
