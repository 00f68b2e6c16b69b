/*
 * Carries a game-list query (filter text, an enabled flag and a sort mode) across Android parcels,
 * writing and reading its three fields in the same fixed order.
 */
package com.media.mobile.afootballreport.Models

import android.os.Parcel
import android.os.Parcelable

class LeagueGameListRequest : Parcelable {
    var filter: String?= null
    var enabled: Boolean = false
    /**
     * Outside this class the sort mode keeps its default; only the parcel constructor assigns it
     * here.
     */
    var sortGames: SortMode = SortMode.Default
        private set

    constructor()

    constructor(parcel: Parcel) : this() {
        filter = parcel.readString()
        // The flag travels as an int, 1 for true and 0 for false, so only a stored 1 reads back as
        // true.
        enabled = parcel.readInt()==1
        sortGames = parcel.readSerializable() as SortMode
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.filter)
        dest.writeInt(if(this.enabled) 1 else 0 )
        dest.writeSerializable(this.sortGames as java.io.Serializable)
    }

    companion object CREATOR : Parcelable.Creator<LeagueGameListRequest> {
        override fun createFromParcel(parcel: Parcel): LeagueGameListRequest {
            return LeagueGameListRequest(parcel)
        }

        override fun newArray(size: Int): Array<LeagueGameListRequest?> {
            return arrayOfNulls(size)
        }
    }
}
