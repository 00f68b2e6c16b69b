/*
 * Carries a predictions query (market type, filter text and sort mode) across Android parcels; the
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.media.mobile.afootballreport.Models

import android.os.Parcel
import android.os.Parcelable

class PredictionsListRequest : Parcelable {
    var types: MarketType = MarketType.FullTime_1X2
    var filter: String?= null
    var enabled= true

    var sortGames:SortMode = SortMode.Default

    constructor()

    constructor(parcel: Parcel) : this() {
        // Enums pass through the parcel as Serializable and are cast back, so moving any read or
        // write line here shifts every later field.
        types = parcel.readSerializable() as MarketType
        filter = parcel.readString()
        sortGames = parcel.readSerializable() as SortMode
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this.types as java.io.Serializable)
        dest.writeString(this.filter)
        dest.writeSerializable(this.sortGames as java.io.Serializable)
    }

    companion object CREATOR : Parcelable.Creator<PredictionsListRequest> {
        override fun createFromParcel(parcel: Parcel): PredictionsListRequest {
            return PredictionsListRequest(parcel)
        }

        override fun newArray(size: Int): Array<PredictionsListRequest?> {
            return arrayOfNulls(size)
        }
    }
}
