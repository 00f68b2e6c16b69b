/*
 * Stores a label, a count and three outcome percentages, and renders one of them as text through
 * formatPercent. The parcel format puts the draw percentage between the home and away ones, so
 * writeToParcel and the Parcel constructor must both keep the order label, count, percent1,
 * percentX, percent2.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome percentages for a game: home win (1), draw (X) and away win (2)
 */
public final class Prediction implements Parcelable {
    public static final PredictionCreator CREATOR;

    /**
     * Both constructors start this at "", and a null string read from a parcel also becomes "".
     */
    private String label;
    private int count;
    private int percent1;
    private int percent2;
    private int percentX;

    /**
     * Creator
     */
    public static final class PredictionCreator implements Parcelable.Creator<Prediction> {

        private PredictionCreator() {
        }

        @Override
        public Prediction createFromParcel(Parcel parcel) {
            return new Prediction(parcel);
        }

        @Override
        public Prediction[] newArray(int size) {
            return new Prediction[size];
        }
    }

    static {
        CREATOR = new PredictionCreator();
    }

    public Prediction() {
        this.label = "";
    }

    public Prediction(Parcel parcel) {
        this.label = "";
        String readString = parcel.readString();
        this.label = readString == null ? "" : readString;
        this.count = parcel.readInt();
        this.percent1 = parcel.readInt();
        this.percentX = parcel.readInt();
        this.percent2 = parcel.readInt();
    }

    /**
     * Picks the percentage by outcome character: with percent1 set to 45, '1' gives "45%". Only
     * '1', '2' and uppercase 'X' are recognised; any other character, lowercase 'x' included,
     * gives "-".
     */
    public final String formatPercent(char c) {
        if (c == '1') {
            return this.percent1 + "%";
        } else if (c == '2') {
            return this.percent2 + "%";
        } else {
            return c != 'X' ? "-" : this.percentX + "%";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getPercent1() {
        return this.percent1;
    }

    public final int getPercent2() {
        return this.percent2;
    }

    public final int getPercentX() {
        return this.percentX;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setPercent1(int percent1) {
        this.percent1 = percent1;
    }

    public final void setPercent2(int percent2) {
        this.percent2 = percent2;
    }

    public final void setPercentX(int percentX) {
        this.percentX = percentX;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.label);
        parcel.writeInt(this.count);
        parcel.writeInt(this.percent1);
        // percentX is written before percent2, matching the read order.
        parcel.writeInt(this.percentX);
        parcel.writeInt(this.percent2);
    }
}
