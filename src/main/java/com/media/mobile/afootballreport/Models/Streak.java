/*
 * Holds one team streak record, made of a numeric type code, a double value, a count and a team
 * name, and builds its localised sentence. getDescription picks a string resource by type, puts
 * the arguments in the order that resource expects, and formats them with Locale.US, except type
 * 15. Parcelling writes and reads the four fields in a fixed order. Any failure while building the
 * text is logged through AppUtils.HELPER and becomes an empty string instead of propagating.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.media.mobile.afootballreport.Common.AppUtils;
import com.mobile.afootballreport.R;

import java.util.Locale;

public class Streak implements Parcelable {

    @SuppressWarnings("unused")
    private int streakType;
    public final int getType() {
        return this.streakType;
    }
    public final void setType(int value) {
        this.streakType = value;
    }

    /**
     * Most types pass this boxed as a Double, so the resource's format specifier decides how many
     * decimals appear; a few types truncate it to int first.
     */
    @SuppressWarnings("unused")
    private double value;

    public final double getValue() {
        return this.value;
    }
    public final void setValue(double value) {
        this.value = value;
    }

    /**
     * Starts empty; the parcel constructor restores this default when the parcel holds null.
     */
    @SuppressWarnings("unused")
    private String teamName = "";

    public final String getTeamName() {
        return this.teamName;
    }
    public final void setTeamName(String value) {
        this.teamName = value;
    }

    @SuppressWarnings("unused")
    private int count;

    public final int getCount() {
        return this.count;
    }
    public final void setCount(int value) {
        this.count = value;
    }

    @SuppressWarnings("unused")
    public Streak() {

    }

    @SuppressWarnings("WeakerAccess")
    public Streak(Parcel parcel) {

        // The order must match writeToParcel: type, value, count, then team name; a mismatch would
        // shift every later field.
        streakType = parcel.readInt();
        value = parcel.readDouble();
        count = parcel.readInt();
        teamName = parcel.readString();
        if (teamName == null) {
            teamName = "";
        }

    }

    public int describeContents() {

        return 0;

    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(streakType);
        dest.writeDouble(value);
        dest.writeInt(count);
        dest.writeString(teamName);

    }

    /**
     * Returns "" for any type without a case, e.g. 5, 20 or 30, and for any exception raised while
     * loading the resource or formatting.
     */
    public String getDescription() {

        try {

            String format;
            Object[] args;

            // Every case that breaks out of the switch assigns this, so it is always set when
            // String.format runs below.
            String streakDescriptionFormat;

            switch (streakType) {

                case 7: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_7);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 8: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_8);
                    // Truncates value toward zero before formatting, e.g. 2.9 becomes 2; the int
                    // suits an integer specifier such as %d, which would reject a Double with
                    // IllegalFormatConversionException and land in the catch block.
                    args = new Object[]{teamName, (int) value, count};
                    break;
                }
                case 9: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_9);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 10: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_10);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 11: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_11);
                    // Argument order differs here: count comes before value, so the resource's
                    // specifiers must follow this order.
                    args = new Object[]{teamName, count, value};
                    break;
                }
                case 12: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_12);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 13: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_13);
                    // Passes only team name and count; this type does not use value.
                    args = new Object[]{teamName, count};
                    break;
                }
                case 14: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_14);
                    args = new Object[]{teamName, count};
                    break;
                }
                // Returns inside the switch instead of breaking, unlike the other cases.
                case 15: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_15);
                    args = new Object[]{teamName, count};
                    // this type is formatted with the default locale
                    return String.format(streakDescriptionFormat, args);
                }
                case 16: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_16);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 17: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_17);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 18: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_18);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 19: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_19);
                    // Truncates to int the same way as type 8.
                    args = new Object[]{teamName, (int) value, count};
                    break;
                }
                case 23: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_23);
                    // Turns value into text, truncated to int with the character U+00BA appended,
                    // e.g. 3.7 gives "3º", so the resource must take this argument as a string.
                    args = new Object[]{teamName, String.valueOf((int)value) + "\u00ba", count};
                    break;
                }
                case 24: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_24);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 25: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_25);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                case 26: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_26);
                    // Puts count first and team name second, the reverse of every other case.
                    args = new Object[]{count, teamName};
                    break;
                }
                case 27: {
                    streakDescriptionFormat = AppUtils.HELPER.getString(R.string.st_27);
                    args = new Object[]{teamName, value, count};
                    break;
                }
                // Types without a case produce no text instead of an exception.
                default:
                    return "";

            }

            // Locale.US fixes the decimal separator and digits whatever the device locale is, e.g.
            // a value of 1.5 with %.1f stays "1.5" instead of "1,5".
            format = String.format(Locale.US, streakDescriptionFormat, args);

            return format;

        } catch (Exception ex) {

            // Any exception from the resource lookup or the formatting is logged with this streak
            // attached, and the method returns an empty string.
            AppUtils.HELPER.logError(ex, "Streak.getDescription", this);
            return "";

        }

    }

    public static final StreakCreator CREATOR = new StreakCreator();
    public static final class StreakCreator implements Parcelable.Creator<Streak> {

        @Override
        public Streak createFromParcel(Parcel in) {
            return new Streak(in);
        }

        @Override
        public Streak[] newArray(int size) {
            return new Streak[size];
        }
    }
}
