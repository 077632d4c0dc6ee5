/*
 * Parcelable pair of a package id and a Long seq value, written as a string then a long and read
 * back in that same order.
 */
package com.drarezo.sticker.model

import android.os.Parcel
import android.os.Parcelable

data class PackageSort(
        val packageId: String,
        val seq: Long
) : Parcelable {
    /**
     * The !! throws if the parcel holds a null string for packageId, so writers must always supply
     * one.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageId)
        parcel.writeLong(seq)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PackageSort> {
        override fun createFromParcel(parcel: Parcel): PackageSort {
            return PackageSort(parcel)
        }

        override fun newArray(size: Int): Array<PackageSort?> {
            return arrayOfNulls(size)
        }
    }
}
