/*
 * Parcelable holder for a location's coordinates, title, snippet and distance, so it can be passed
 * between Android components.
 */
package com.drarezo.session.model

import android.os.Parcel
import android.os.Parcelable

class MapPoiItem(): Parcelable {
    var longitude:Double = 0.0;
    var latitude:Double = 0.0
    var snippet:String? = ""
    var title:String? = ""
    var distance:Int = 0

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one order without
     * the other corrupts every field after the change.
     */
    constructor(parcel: Parcel) : this() {
        longitude = parcel.readDouble()
        latitude = parcel.readDouble()
        // readString can return null, which is why the string fields are nullable despite their
        // empty defaults.
        snippet = parcel.readString()
        title = parcel.readString()
        distance = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
        parcel.writeString(snippet)
        parcel.writeString(title)
        parcel.writeInt(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapPoiItem> {
        override fun createFromParcel(parcel: Parcel): MapPoiItem {
            return MapPoiItem(parcel)
        }

        override fun newArray(size: Int): Array<MapPoiItem?> {
            return arrayOfNulls(size)
        }
    }

}
