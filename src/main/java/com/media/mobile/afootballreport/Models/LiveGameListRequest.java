/*
 * Request for the live games list that carries no data, so parceling writes and reads nothing and
 * all instances are equivalent.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Live games request

 */
public final class LiveGameListRequest implements Parcelable {
    /**
     * Rebuilds the request from a parcel by calling the Parcel constructor, which ignores the
     * parcel's contents.
     */
    public static final LiveGameListRequestCreator CREATOR;

    /**
     * Creator
     */
    public static final class LiveGameListRequestCreator implements Parcelable.Creator<LiveGameListRequest> {

        private LiveGameListRequestCreator() {
        }

        @Override
        public LiveGameListRequest createFromParcel(Parcel parcel) {
            return new LiveGameListRequest(parcel);
        }

        @Override
        public LiveGameListRequest[] newArray(int size) {
            return new LiveGameListRequest[size];
        }
    }

    static {
        CREATOR = new LiveGameListRequestCreator();
    }

    public LiveGameListRequest() {
    }

    public LiveGameListRequest(Parcel parcel) {
        this();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the Parcel constructor that reads nothing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
