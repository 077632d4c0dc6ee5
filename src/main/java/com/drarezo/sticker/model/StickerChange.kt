/*
 * Parcelable holder of two boolean flags, favPacketChange and forceUpdate, both false by default.
 * StickerChangeLiveData publishes instances of it.
 */
package com.drarezo.sticker.model

import android.os.Parcel
import android.os.Parcelable

class StickerChange : Parcelable {
    var favPacketChange = false
    var forceUpdate = false

    constructor()

    constructor(parcel: Parcel) : this() {
        // Each boolean travels as one byte, 1 for true and 0 for false, and is read back in the
        // order written; any nonzero byte reads as true.
        favPacketChange = parcel.readByte() != 0.toByte()
        forceUpdate = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (favPacketChange) 1 else 0)
        parcel.writeByte(if (forceUpdate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerChange> {
        override fun createFromParcel(parcel: Parcel): StickerChange {
            return StickerChange(parcel)
        }

        override fun newArray(size: Int): Array<StickerChange?> {
            return arrayOfNulls(size)
        }
    }


}
