/*
 * Parcelable pair of a package id and an app key. When no key is given, the default reads appKey
 * from StickerCore.getInstance() at the moment the object is built, so that instance must be ready
 * before then.
 */
package com.drarezo.sticker.model

import android.os.Parcel
import android.os.Parcelable
import com.drarezo.sticker.core.StickerCore

data class PackageRequest(
        val packageId: String,
        val appKey: String = StickerCore.getInstance().appKey
) : Parcelable {
    /**
     * Values are read in the order they were written, and a null string in the parcel throws
     * through !!.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageId)
        parcel.writeString(appKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PackageRequest> {
        override fun createFromParcel(parcel: Parcel): PackageRequest {
            return PackageRequest(parcel)
        }

        override fun newArray(size: Int): Array<PackageRequest?> {
            return arrayOfNulls(size)
        }
    }
}
