package com.media.mobile.afootballreport.Services;

import com.media.mobile.afootballreport.Models.ApiMethod;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ApiDispatcher {

    /**
     * Single shared instance; services reach dispatch only through this field.
     */
    public static final DispatcherCompanion instance = new DispatcherCompanion(null);


    public static final class DispatcherCompanion {
        private DispatcherCompanion() { }

        /**
         * The marker is ignored. This constructor only forwards to the private one.
         */
        public DispatcherCompanion(DefaultConstructorMarker marker) {
            this();
        }

        // No dispatch target is wired up; always yields null.
        public final JSONObject dispatch(ApiMethod transaction, Object request) {
            Intrinsics.checkNotNullParameter(transaction, "transaction");
            return null;
        }
    }
}
