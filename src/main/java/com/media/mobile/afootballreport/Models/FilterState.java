/*
 * Holds the mutable state of a team filter: a sort mode that starts at Default, enabled and
 * changed flags that start false, a visibility flag that starts true, and the selected teams. The
 * setters store their arguments as given, with no checks and no copies.
 */
package com.media.mobile.afootballreport.Models;

import java.util.ArrayList;

public final class FilterState {
    private SortMode mode = SortMode.Default;
    private boolean enabled;
    private boolean changed;

    private boolean visible = true;
    private ArrayList<Team> teams = new ArrayList<Team>();
    private ArrayList<?> extras = new ArrayList();
    /**
     * Returns the stored list itself, so adding or removing teams through it changes this state
     * directly.
     */
    public final ArrayList<Team> getTeams() {
        return this.teams;
    }

    public final void setTeams(ArrayList<Team> teams) {
        this.teams = teams;
    }
    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final SortMode getMode() {
        return this.mode;
    }

    public final void setMode(SortMode mode) {
        this.mode = mode;
    }

    /**
     * True sorts ascending.
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setChanged(boolean changed) {
        this.changed = changed;
    }
}
