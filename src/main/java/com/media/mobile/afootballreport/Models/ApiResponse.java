/*
 * Base result of an API call, holding a status code, an error message, a retry limit and a
 * creation time, which the response subclasses extend with their payloads. It is Parcelable, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * API response

 */
public class ApiResponse implements Parcelable {
    public static final ApiResponseCreator CREATOR;

    private String errorMessage;
    /**
     * Starts at 5 in every constructor; only the Parcel constructor replaces it, with the value
     * read from the parcel.
     */
    private int maxAttempts;
    private int statusCode;
    /**
     * Milliseconds since the epoch when the object was built; the Parcel constructor restores the
     * written value instead.
     */
    private long timestamp;

    /**
     * Creator
     */
    public static final class ApiResponseCreator implements Parcelable.Creator<ApiResponse>  {

        private ApiResponseCreator() {
        }

        @Override
        public ApiResponse createFromParcel(Parcel parcel) {
            return new ApiResponse(parcel);
        }

        @Override
        public ApiResponse[] newArray(int newSize) {
            return new ApiResponse[newSize];
        }
    }

    static {
        CREATOR = new ApiResponseCreator();
    }

    public ApiResponse() {
        this.errorMessage = "";
        this.maxAttempts = 5;
        this.timestamp = System.currentTimeMillis();
    }

    public ApiResponse(int statusCode, String errorMessage) {
        this.errorMessage = "";
        this.maxAttempts = 5;
        this.timestamp = System.currentTimeMillis();
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
    }

    public ApiResponse(Parcel parcel) {
        this.errorMessage = "";
        this.maxAttempts = 5;
        this.timestamp = System.currentTimeMillis();
        // Reads in the order writeToParcel writes: statusCode, maxAttempts, timestamp,
        // errorMessage. A null message comes back as "".
        this.statusCode = parcel.readInt();
        this.maxAttempts = parcel.readInt();
        this.timestamp = parcel.readLong();
        String message = parcel.readString();
        this.errorMessage = message == null ? "" : message;
    }

    public ApiResponse(ApiResponse apiResponse) {
        this.errorMessage = "";
        this.maxAttempts = 5;
        // Copies only status and message; maxAttempts goes back to 5 and timestamp is the time of
        // the copy.
        this.timestamp = System.currentTimeMillis();
        this.statusCode = apiResponse.statusCode;
        this.errorMessage = apiResponse.errorMessage;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.statusCode);
        parcel.writeInt(this.maxAttempts);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.errorMessage);
    }
}
