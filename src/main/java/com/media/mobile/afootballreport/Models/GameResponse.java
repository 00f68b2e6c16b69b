/*
 * Response for a single game, carrying its details as a GameWithHistory alongside the inherited
 * status and error message.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game details response

 */
public final class GameResponse extends ApiResponse {
    public static final GameResponseCreator CREATOR;
    /**
     * Starts as an empty GameWithHistory, so getDetails is non-null unless setDetails passes null.
     */
    private GameWithHistory details = new GameWithHistory();

    /**
     * Creator
     */
    public static final class GameResponseCreator implements Parcelable.Creator<GameResponse> {

        private GameResponseCreator() {
        }

        @Override
        public GameResponse createFromParcel(Parcel parcel) {
            return new GameResponse(parcel);
        }

        @Override
        public GameResponse[] newArray(int size) {
            return new GameResponse[size];
        }
    }

    static {
        CREATOR = new GameResponseCreator();
    }

    public GameResponse() {
    }

    /**
     * writeToParcel is inherited, so only the ApiResponse fields go through a parcel; details
     * after this constructor is the empty GameWithHistory from the field initializer.
     */
    public GameResponse(Parcel parcel) {
        super(parcel);
    }

    public GameResponse(ApiResponse apiResponse) {
        super(apiResponse);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public final GameWithHistory getDetails() {
        return this.details;
    }

    public final void setDetails(GameWithHistory gameWithHistory) {
        this.details = gameWithHistory;
    }
}
