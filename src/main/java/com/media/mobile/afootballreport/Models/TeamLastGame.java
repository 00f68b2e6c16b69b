/*
 * Describes one past game of a team: both team names, a result string, a result type code, the
 * goals for each side, and a date. Strings default to empty, resultType to 1, goals to 0 and date
 * to null.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class TeamLastGame implements Parcelable {

    private String homeTeam = "";

    public String getHomeTeam() {

        return homeTeam;

    }

    public void setHomeTeam(String value) {

        homeTeam = value;

    }

    private String awayTeam = "";

    public String getAwayTeam() {

        return awayTeam;

    }

    public void setAwayTeam(String value) {

        awayTeam = value;

    }

    private String result = "";

    public String getResult() {

        return result;

    }

    public void setResult(String value) {

        result = value;

    }

    /**
     * Defaults to 1 for the no-argument constructor; the parcel constructor overwrites it with
     * whatever was written.
     */
    private int resultType = 1;

    public int getResultType() {

        return resultType;

    }

    public void setResultType(int value) {

        resultType = value;

    }

    private int homeGoals;

    public int getHomeGoals() {

        return homeGoals;

    }

    public void setHomeGoals(int value) {

        homeGoals = value;

    }

    private int awayGoals;

    public int getAwayGoals() {

        return awayGoals;

    }

    public void setAwayGoals(int value) {

        awayGoals = value;

    }

    /**
     * May be null; no default is set.
     */
    private Date date;

    public Date getDate() {

        return date;

    }

    public void setDate(Date value) {

        date = value;

    }

    public TeamLastGame() {

    }

    @SuppressWarnings("SameParameterValue")
    public TeamLastGame(Parcel parcel) {

        // Each string read falls back to "" when the parcel held null, so the string getters
        // return non-null values after parcel reading.
        homeTeam = parcel.readString();
        if (homeTeam == null) {
            homeTeam = "";
        }
        awayTeam = parcel.readString();
        if (awayTeam == null) {
            awayTeam = "";
        }
        result = parcel.readString();
        if (result == null) {
            result = "";
        }
        // Reads the ints after the strings, in the order homeGoals, awayGoals, resultType;
        // writeToParcel must keep this same order.
        homeGoals = parcel.readInt();
        awayGoals = parcel.readInt();
        resultType = parcel.readInt();

    }

    public int describeContents() {

        return 0;

    }

    public void writeToParcel(Parcel dest, int flags) {

        // Write order mirrors the parcel constructor: three strings, then homeGoals, awayGoals and
        // resultType.
        dest.writeString(homeTeam);
        dest.writeString(awayTeam);
        dest.writeString(result);
        dest.writeInt(homeGoals);
        dest.writeInt(awayGoals);
        dest.writeInt(resultType);

    }

    public static final TeamLastGameCreator CREATOR = new TeamLastGameCreator();
    public static final class TeamLastGameCreator implements Parcelable.Creator<TeamLastGame> {

        @Override
        public TeamLastGame createFromParcel(Parcel in) {
            return new TeamLastGame(in);
        }

        @Override
        public TeamLastGame[] newArray(int size) {
            return new TeamLastGame[size];
        }
    }
}
