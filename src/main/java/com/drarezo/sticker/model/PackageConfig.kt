/*
 * Room entity for table package_config that stores one long timestamp per package id. It is also
 * Parcelable, so it can be put into a Bundle or Intent, and its fields are written and read back
 * in one fixed order: id, then timestamp.
 */
package com.drarezo.sticker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "package_config")
class PackageConfig : Parcelable {
    @PrimaryKey
    var id: String = ""// 表情包ID
    var lastQueryTimestamp = 0L//上次请求表情包的时间

    constructor()
    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes an empty id instead of throwing, which matches the
        // field's default.
        id = parcel.readString() ?: ""
        lastQueryTimestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(lastQueryTimestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PackageConfig> {
        override fun createFromParcel(parcel: Parcel): PackageConfig {
            return PackageConfig(parcel)
        }

        override fun newArray(size: Int): Array<PackageConfig?> {
            return arrayOfNulls(size)
        }
    }


}
