/*
 * Holds one team's id, name, league and highlight flag, each changeable through a setter. The
 * no-argument constructor leaves the strings empty and the flag false, which is the state Game's
 * home and away teams start in. The flag is what Game.hasHighlightedNames reads.
 */
package com.media.mobile.afootballreport.Models;

public final class Team {
    private String id = "";
    private String name = "";
    private String league = "";
    private boolean highlighted;

    public Team(String id, String name, String league, boolean highlighted) {
        super();
        this.id = id;
        this.name = name;
        this.league = league;
        this.highlighted = highlighted;
    }
    public Team() {

    }
    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final void setLeague(String league) {
        this.league = league;
    }
}
