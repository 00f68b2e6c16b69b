package com.media.mobile.afootballreport.Common;

import android.content.Context;

/**
 * Local database singleton
 */
public final /* synthetic */  class DatabaseKt {

    /**
     * Any context works; it is reduced to the application context and the shared instance is
     * returned.
     */
    public static final DatabaseHelper getDatabase(Context $this$database) {
        DatabaseHelper.DatabaseHelperCompanion companion = DatabaseHelper.companion;
        Context applicationContext = $this$database.getApplicationContext();
        return companion.getOrCreate(applicationContext);
    }
}
