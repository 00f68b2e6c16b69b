/*
 * Gives services one shared dispatcher for remote-mode API calls, selected by an ApiMethod value
 * with the request passed alongside; the request object is never read.
 */
package com.media.mobile.afootballreport.Services;

import com.media.mobile.afootballreport.Models.ApiMethod;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ApiDispatcher {

    public static final DispatcherCompanion instance = new DispatcherCompanion();


    public static final class DispatcherCompanion {
        /**
         * Private, so the static instance is the only dispatcher.
         */
        private DispatcherCompanion() { }

        // No dispatch target is wired up; always yields null.
        public final JSONObject dispatch(ApiMethod transaction, Object request) {
            Intrinsics.checkNotNullParameter(transaction, "transaction");
            return null;
        }
    }
}
