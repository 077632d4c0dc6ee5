/*
 * Parcelable wrapper around a list of PackageSort entries plus an app key, which defaults to
 * StickerCore.getInstance().appKey. The list is written through PackageSort's own parcel format
 * and comes before the key.
 */
package com.drarezo.sticker.model

import android.os.Parcel
import android.os.Parcelable
import com.drarezo.sticker.core.StickerCore

data class PackageSortRequest(
        val packageSort: List<PackageSort>,
        val appKey: String = StickerCore.getInstance().appKey
) : Parcelable {
    /**
     * A null list read from the parcel becomes an empty list, but the key that follows must be
     * non-null or !! throws.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(PackageSort.CREATOR) ?: emptyList(),
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(packageSort)
        parcel.writeString(appKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PackageSortRequest> {
        override fun createFromParcel(parcel: Parcel): PackageSortRequest {
            return PackageSortRequest(parcel)
        }

        override fun newArray(size: Int): Array<PackageSortRequest?> {
            return arrayOfNulls(size)
        }
    }
}
