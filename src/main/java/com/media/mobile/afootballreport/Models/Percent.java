package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.media.mobile.afootballreport.Common.AppUtils;
import com.mobile.afootballreport.R;

import java.util.Locale;

/**
 * Streak with the percentage of games it covers

 */
public final class Percent extends Streak implements Parcelable {
    public static final PercentCreator CREATOR;
    private int percentage;

    /**
     * Creator
     */
    public static final class PercentCreator implements Parcelable.Creator<Percent> {

        private PercentCreator() {
        }

        @Override
        public Percent createFromParcel(Parcel parcel) {
            return new Percent(parcel);
        }

        @Override
        public Percent[] newArray(int size) {
            return new Percent[size];
        }
    }

    static {
        CREATOR = new PercentCreator();
    }

    public Percent() {
    }

    /**
     * Reads the Streak fields first, then percentage, to match writeToParcel.
     */
    public Percent(Parcel parcel) {
        super(parcel);
        this.percentage = parcel.readInt();
    }

    @Override
    public String getDescription() {
        String format;
        // Type 33 passes percentage, team name and count, in that order, to its string.
        if (getType() == 33) {
            // Locale.US keeps numbers formatted the same whatever the device locale.
            format = String.format(Locale.US, AppUtils.HELPER.getString(R.string.p_33), this.percentage, getTeamName(), getCount());
        } else if (getType() == 2 || getType() == 3 || getType() == 4 || getType() == 5) {
            format = String.format(Locale.US, AppUtils.HELPER.getString(R.string.p_2_3_4_5), getTeamName(), getValue(), this.percentage, getCount());
        } else if (getType() == 6) {
            format = String.format(Locale.US, AppUtils.HELPER.getString(R.string.p_6), getTeamName(), getValue(), this.percentage, getCount());
        } else {
            // Any other type has no description and gives an empty string.
            return "";
        }
        return format;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public final int getPercentage() {
        return this.percentage;
    }

    public final void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // percentage must follow the Streak fields, because the Parcel constructor reads it last.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.percentage);
    }
}
