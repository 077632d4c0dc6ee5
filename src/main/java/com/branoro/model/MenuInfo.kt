/*
 * Holds a menu entry's id, name and icon and lets it travel in Intents or Bundles as a Parcelable,
 * with the constructor from Parcel reading the fields in the same order writeToParcel writes them.
 */
package com.branoro.model

import android.os.Parcel
import android.os.Parcelable

class MenuInfo constructor() : Parcelable {
    var id:Int=0
    var name:String?=null
    var icon:String?=null

    /**
     * Reads must follow writeToParcel's order of int, string, string; reordering either side
     * assigns values to the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        icon = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(icon)
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<MenuInfo> {
        override fun createFromParcel(parcel: Parcel): MenuInfo {
            return MenuInfo(parcel)
        }

        override fun newArray(size: Int): Array<MenuInfo?> {
            return arrayOfNulls(size)
        }
    }
}
