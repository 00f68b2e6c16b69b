package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.media.mobile.afootballreport.Common.AppUtils;
import com.mobile.afootballreport.R;

import java.util.Arrays;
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
        public Percent[] newArray(int i) {
            return new Percent[i];
        }
    }

    static {
        Percent.PercentCreator percentCreator = new Percent.PercentCreator();
        CREATOR = percentCreator;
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
        String string;
        String format;
        // Type 33 passes percentage, team name and count, in that order, to its string.
        if (getType() == 33) {
            int i = this.percentage;
            String teamName = getTeamName();
            int count = getCount();
            Object[] objArr = {Integer.valueOf(i), teamName, Integer.valueOf(count)};
            // Locale.US keeps numbers formatted the same whatever the device locale.
            format = String.format(Locale.US, AppUtils.HELPER.getString(R.string.p_33), Arrays.copyOf(objArr, objArr.length));
        } else if (getType() == 2 || getType() == 3 || getType() == 4 || getType() == 5) {
            String string2 = AppUtils.HELPER.getString(R.string.p_2_3_4_5);
            Object[] objArr2 = new Object[4];
            String teamName2 = getTeamName();
            objArr2[0] = teamName2;
            objArr2[1] = Double.valueOf(getValue());
            objArr2[2] = Integer.valueOf(this.percentage);
            objArr2[3] = Integer.valueOf(getCount());
            format = String.format(Locale.US, string2, Arrays.copyOf(objArr2, objArr2.length));
        } else if (getType() == 6) {
            String string3 = AppUtils.HELPER.getString(R.string.p_6);
            Object[] objArr3 = new Object[4];
            String teamName3 = getTeamName();
            objArr3[0] = teamName3;
            objArr3[1] = Double.valueOf(getValue());
            objArr3[2] = Integer.valueOf(this.percentage);
            objArr3[3] = Integer.valueOf(getCount());
            format = String.format(Locale.US, string3, Arrays.copyOf(objArr3, objArr3.length));
        } else {
            // Any other type has no description and gives an empty string.
            string = "";
            return string;
        }
        string = format;
        return string;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public final int getPercentage() {
        return this.percentage;
    }

    public final void setPercentage(int i) {
        this.percentage = i;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // percentage must follow the Streak fields, because the Parcel constructor reads it last.
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.percentage);
    }
}
