/*
 * Empty request for all live scores: the creator builds a new instance without reading the parcel,
 * and writeToParcel writes nothing, so the two sides stay in step.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All live scores request

 */
public final class LiveScoresListRequest implements Parcelable {
    public static final LiveScoresListRequestCreator CREATOR;

    /**
     * Creator
     */
    public static final class LiveScoresListRequestCreator implements Parcelable.Creator<LiveScoresListRequest> {

        private LiveScoresListRequestCreator() {
        }

        @Override
        public LiveScoresListRequest createFromParcel(Parcel parcel) {
            // The parcel is not read, which matches writeToParcel writing nothing.
            return new LiveScoresListRequest();
        }

        @Override
        public LiveScoresListRequest[] newArray(int size) {
            return new LiveScoresListRequest[size];
        }
    }

    static {
        CREATOR = new LiveScoresListRequestCreator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
