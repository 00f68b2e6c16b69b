/*
 * Returns the shared database helper, built on first call from the given context's application
 * context.
 */
package com.media.mobile.afootballreport.Common;

import android.content.Context;

/**
 * Local database singleton
 */
public final /* synthetic */  class DatabaseKt {

    public static final DatabaseHelper getDatabase(Context context) {
        return DatabaseHelper.companion.getOrCreate(context.getApplicationContext());
    }
}
