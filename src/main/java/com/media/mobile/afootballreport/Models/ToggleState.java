/*
 * Holds one enabled flag, which can be set but has no getter here.
 */
package com.media.mobile.afootballreport.Models;

@SuppressWarnings("unused")
public final class ToggleState {

    private boolean enabled;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
