/*
 * Holds a sync token, a synced flag and a long timestamp, which start as an empty string, false
 * and 0; each changes only through its own setter.
 */
package com.media.mobile.afootballreport.Models;

public final class SyncState {

    private String token = "";
    private boolean synced;
    private long timestamp = 0L;

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final boolean isSynced() {
        return this.synced;
    }

    public final void setSynced(boolean synced) {
        this.synced = synced;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
