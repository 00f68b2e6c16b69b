package com.media.mobile.afootballreport.Services;

import com.media.mobile.afootballreport.Models.ApiResponse;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public class BaseService {

    private final String serviceName;

    public BaseService() {
        // getClass() is the runtime subclass, so each service instance records its own class name
        // here.
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        this.serviceName = simpleName;
    }

    /** Returns an error response when the JSON is missing or carries an error code, otherwise null. */
    public final ApiResponse parseApiResponse(JSONObject json) {
        String str;
        try {
            if (json != null) {
                // Only a present, non-null errorCode marks an error. Without one the JSON counts
                // as a success and null is returned.
                if (!json.isNull("errorCode")) {
                    int errorCode = json.getInt("errorCode");
                    str = json.getString("errorMessage");
                    Intrinsics.checkNotNullExpressionValue(str, "json.getString(\"errorMessage\")");
                    return new ApiResponse(errorCode, str);
                }
                return null;
            } else {
                str = "Unknown error.";
            }
            return new ApiResponse(10, str);
        } catch (Exception unused) {
            // A missing errorMessage or a non-integer errorCode also ends here, giving the same
            // result as no error.
            return null;
        }
    }


}
