/*
 * Extends an API response with prediction titles, sections and a market type, and makes it
 * parcelable. The parcel constructor lets the base class read its part first, then reads titles,
 * sections and type in the order writeToParcel emits them.
 */
package com.media.mobile.afootballreport.Models

import android.os.Parcel
import android.os.Parcelable

class PredictionsListResponse : ApiResponse, Parcelable {
    var types: MarketType = MarketType.FullTime_1X2
    var titles = ArrayList<String>()
    var sections = ArrayList<Section>()
    var expanded = false

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        titles = parcel.createStringArrayList() as ArrayList<String>
        // Sections are rebuilt through Section.CREATOR; the !! throws if the parcel yields no
        // list.
        sections = parcel.createTypedArrayList(Section.CREATOR)!!
        types = parcel.readSerializable() as MarketType
    }

    /**
     * Builds from an existing base response; the fields of this class keep their defaults, empty
     * lists and the 1X2 market.
     */
    constructor(response: ApiResponse) : super(response)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(this.titles)
        dest.writeTypedList(this.sections)
        dest.writeSerializable(this.types as java.io.Serializable)
    }

    companion object CREATOR : Parcelable.Creator<PredictionsListResponse> {
        override fun createFromParcel(parcel: Parcel): PredictionsListResponse {
            return PredictionsListResponse(parcel)
        }

        override fun newArray(size: Int): Array<PredictionsListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
