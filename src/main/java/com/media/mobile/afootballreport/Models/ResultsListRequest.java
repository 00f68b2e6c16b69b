/*
 * Parcelable request with no fields, so writing it adds nothing to the parcel and the parcel
 * constructor reads nothing back.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultsListRequest implements Parcelable{

    public ResultsListRequest(){
    }

    @SuppressWarnings({"unused"})
    public ResultsListRequest(Parcel parcel){
    }

    /**
     * Writes nothing; any field added later must be read back by the parcel constructor in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR builds a fresh empty request for each parcel read and sizes arrays for Parcelable
     * array handling.
     */
    public static final ResultsListRequestCreator CREATOR = new ResultsListRequestCreator();
    public static final class ResultsListRequestCreator implements Parcelable.Creator<ResultsListRequest>{

        @Override
        public ResultsListRequest createFromParcel(Parcel in) {
            return new ResultsListRequest(in);
        }

        @Override
        public ResultsListRequest[] newArray(int size) {
            return new ResultsListRequest[size];
        }
    }
}
