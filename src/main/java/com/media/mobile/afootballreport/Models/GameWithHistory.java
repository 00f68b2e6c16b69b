/*
 * Extends a Game with each side's recent games, the two teams' head-to-head games, and separate
 * streak and percent lists for each side. All seven lists start empty rather than null. Each
 * getter returns the stored list itself, so callers can fill it in place; each setter replaces the
 * reference, and passing null makes the matching getter return null. These per-side lists are
 * separate from the inherited streaks and percents, which are the only lists that hasStats,
 * getStatText and getBetLabel read.
 */
package com.media.mobile.afootballreport.Models;

import java.util.ArrayList;

public final class GameWithHistory extends Game {
    private ArrayList<TeamLastGame> homeLastGames = new ArrayList();
    private ArrayList<TeamLastGame> awayLastGames = new ArrayList();
    private ArrayList<TeamLastGame> headToHeadGames = new ArrayList();
    /**
     * Separate from the inherited streaks field, so filling these alone leaves Game.hasStats
     * false.
     */
    private ArrayList<Streak> homeStreaks = new ArrayList();
    private ArrayList<Streak> awayStreaks = new ArrayList();
    private ArrayList<Percent> homePercents = new ArrayList();
    private ArrayList<Percent> awayPercents = new ArrayList();

    public final ArrayList<TeamLastGame> getAwayLastGames() {
        return this.awayLastGames;
    }

    public final ArrayList<Percent> getAwayPercents() {
        return this.awayPercents;
    }

    public final ArrayList<Streak> getAwayStreaks() {
        return this.awayStreaks;
    }

    public final ArrayList<TeamLastGame> getHeadToHeadGames() {
        return this.headToHeadGames;
    }

    public final ArrayList<TeamLastGame> getHomeLastGames() {
        return this.homeLastGames;
    }

    public final ArrayList<Percent> getHomePercents() {
        return this.homePercents;
    }

    public final ArrayList<Streak> getHomeStreaks() {
        return this.homeStreaks;
    }

    public final void setAwayLastGames(ArrayList<TeamLastGame> awayLastGames) {
        this.awayLastGames = awayLastGames;
    }

    public final void setAwayPercents(ArrayList<Percent> awayPercents) {
        this.awayPercents = awayPercents;
    }

    public final void setAwayStreaks(ArrayList<Streak> awayStreaks) {
        this.awayStreaks = awayStreaks;
    }

    public final void setHeadToHeadGames(ArrayList<TeamLastGame> headToHeadGames) {
        this.headToHeadGames = headToHeadGames;
    }

    public final void setHomeLastGames(ArrayList<TeamLastGame> homeLastGames) {
        this.homeLastGames = homeLastGames;
    }

    public final void setHomePercents(ArrayList<Percent> homePercents) {
        this.homePercents = homePercents;
    }

    public final void setHomeStreaks(ArrayList<Streak> homeStreaks) {
        this.homeStreaks = homeStreaks;
    }
}
