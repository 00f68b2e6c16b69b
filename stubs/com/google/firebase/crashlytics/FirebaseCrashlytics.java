package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash report service: custom keys are kept in memory and an exception is
 * written to the log together with them.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, Object> keys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        keys.put(key, value);
    }

    public synchronized void setCustomKey(String key, double value) {
        keys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.e("Crashlytics", "exception with keys " + keys, throwable);
    }
}
