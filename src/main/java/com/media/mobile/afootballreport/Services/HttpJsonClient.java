/*
 * Turns a URL into a JSONObject by sending it through ApiClient and parsing the body. Instead of
 * throwing, it returns an error JSON with a numeric code for a bad URL, a failed request, an empty
 * body or unparsable text.
 */
package com.media.mobile.afootballreport.Services;

import com.media.mobile.afootballreport.Common.AppUtils;
import com.media.mobile.afootballreport.Models.HttpResponse;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpJsonClient {
    private final String serviceName;

    public HttpJsonClient() {
        this.serviceName = HttpJsonClient.class.getSimpleName();
    }

    /** Fetches the url and parses the body; failures come back as error JSON. */
    public final JSONObject fetchJson(String url) throws JSONException {
        JSONObject json;
        Intrinsics.checkNotNullParameter(url, "url");
        if (url.isBlank() || !url.startsWith("http") || url.length() < 10) {
            return AppUtils.HELPER.buildErrorJson(11, "Invalid backend url.");
        }
        HttpResponse response;
        try {
            response = new ApiClient().sendRequest(url);
        } catch (Exception e) {
            return AppUtils.HELPER.buildErrorJson(2, e.toString());
        }
        // Whitespace-only bodies also count as empty and get code 4.
        if (response.getBody().isBlank()) {
            return AppUtils.HELPER.buildErrorJson(4, "Empty content error.");
        }
        try {
            json = new JSONObject(response.getBody());
        } catch (Exception e) {
            System.out.println("** " + e);
            String message = e.getMessage();
            // A parse exception with no message makes this throw rather than return code 3.
            Intrinsics.checkNotNull(message);
            json = AppUtils.HELPER.buildErrorJson(3, message);
        }
        return json;
    }


}
