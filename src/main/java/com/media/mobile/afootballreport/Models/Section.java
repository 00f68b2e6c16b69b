/*
 * Named group of Game items with a title. writeToParcel and the parcel constructor handle the
 * title as a single string.
 */
package com.media.mobile.afootballreport.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class Section implements Parcelable {

    /**
     * Has no default value: items stays null until setItems is called.
     */
    @SuppressWarnings("unused")
    private ArrayList<Game> items;

    /**
     * Starts as an empty string; setTitle accepts any value, including null.
     */
    private String title = "";
    public String getTitle() {
        return title;
    }
    public final void setTitle(String value) {
        title = value;
    }

    public ArrayList<Game> getItems() {

        return items;

    }

    public void setItems(ArrayList<Game> value) {

        items = value;

    }

    public Section() {

    }

    @SuppressWarnings("unused")
    public Section(Parcel parcel) {

        // Parcel.readString returns null when a null string was written, so the code falls back to
        // the empty default.
        title = parcel.readString();
        if (title == null) {
            title = "";
        }

    }

    public int describeContents() {

        return 0;

    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(title);

    }

    public static final SectionCreator CREATOR = new SectionCreator();
    public static final class SectionCreator implements Parcelable.Creator<Section> {

        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    }
}
