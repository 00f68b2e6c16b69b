/*
 * Holds the per-market prediction counts from the API on top of an ApiResponse, and turns a
 * MarketType into display text for its count. The parcel constructor lets ApiResponse read its
 * part first, then reads an int variant and a typed list of PredictionCount built through
 * PredictionCount.CREATOR.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public final class PredictionCountResponse extends ApiResponse implements Parcelable {

    @SuppressWarnings("ConstantConditions")
    private int variant = 2;

    private ArrayList<PredictionCount> counts = new ArrayList<>();

    public final ArrayList<PredictionCount> getCounts() {
        return this.counts;
    }

    @SuppressWarnings("unused")
    public PredictionCountResponse() {

    }

    public PredictionCountResponse(ApiResponse response) {
        super(response);
    }

    @SuppressWarnings("SameParameterValue")
    public PredictionCountResponse(Parcel parcel) {
        super(parcel);

        variant = parcel.readInt();

        counts = parcel.createTypedArrayList(PredictionCount.CREATOR);


    }

    /**
     * Scans linearly and takes the first entry whose type equals id's code. A missing entry and a
     * count of 0 both give an empty string; otherwise the count comes back as decimal text, e.g.
     * Corners with a {type 8, count 5} entry gives "5". A null id throws NullPointerException at
     * the comparison, but only when counts is non-empty.
     */
    public final String getCountFor(final MarketType id) {

        PredictionCount result = null;
        Iterator<PredictionCount> iterator = counts.iterator();
        while (iterator.hasNext()) {
            PredictionCount value = iterator.next();
            if (value.getType() == id.getCode()) {
                result = value;
                break;
            }
        }

        if (result == null || result.getCount() == 0) {
            return "";
        } else {
            return String.valueOf(result.getCount());
        }

    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(variant);

        dest.writeTypedList(counts);

    }

    @SuppressWarnings("unused")
    public int describeContents() {
        return 0;
    }

    public static final PredictionCountResponseCreator CREATOR = new PredictionCountResponseCreator();
    public static final class PredictionCountResponseCreator implements Parcelable.Creator<PredictionCountResponse>  {

        @Override
        public PredictionCountResponse createFromParcel(Parcel in) {
            return new PredictionCountResponse(in);
        }

        @Override
        public PredictionCountResponse[] newArray(int size) {
            return new PredictionCountResponse[size];
        }
    }


}
