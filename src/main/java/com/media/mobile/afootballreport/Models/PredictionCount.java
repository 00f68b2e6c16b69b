/*
 * Pairs a market type code with a count, exposes both read-only once built, and parcels them as
 * two ints so they can travel inside PredictionCountResponse's typed list.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

public final class PredictionCount implements Parcelable {

    @SuppressWarnings("unused")
    private int type;
    public final int getType() {
        return type;
    }

    @SuppressWarnings("unused")
    private int count;
    public final int getCount() {
        return count;
    }

    /**
     * Leaves type and count at 0.
     */
    @SuppressWarnings("unused")
    public PredictionCount() {

    }

    public PredictionCount(int type, int count) {
        this.type = type;
        this.count = count;
    }


    @SuppressWarnings("unused")
    public PredictionCount(Parcel parcel) {

        // Reads type before count, the same order writeToParcel writes them; swapping either side
        // would exchange the two values.
        type = parcel.readInt();
        count = parcel.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(type);
        dest.writeInt(count);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field; PredictionCountResponse passes it to
     * createTypedArrayList to rebuild its list.
     */
    public static final PredictionCountCreator CREATOR = new PredictionCountCreator();
    public static final class PredictionCountCreator implements Parcelable.Creator<PredictionCount> {

        @Override
        public PredictionCount createFromParcel(Parcel in) {
            return new PredictionCount(in);
        }

        @Override
        public PredictionCount[] newArray(int size) {
            return new PredictionCount[size];
        }
    }
}
