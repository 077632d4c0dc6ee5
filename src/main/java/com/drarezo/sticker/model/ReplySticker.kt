/*
 * Room entity for table reply_sticker that is also Parcelable and mapped by Gson. A unique index
 * over mid, sender_id, sender_appkey and timestamp makes the database reject a second row with the
 * same four values. The parcel carries every field except the generated id, so a copy rebuilt from
 * a parcel starts with id 0.
 */
package com.drarezo.sticker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "reply_sticker", indices = [Index("mid", "sender_id", "sender_appkey", "timestamp", name = "index_unique", unique = true)])
class ReplySticker : Parcelable {

    @Transient
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo
    var id = 0L

    @ColumnInfo(name = "mid")
    var mid = ""

    @ColumnInfo(name = "sticker_id")
    var stickerId = ""

    @ColumnInfo(name = "sender_name")
    var senderName = ""

    @ColumnInfo(name = "sender_id")
    var senderId = ""

    @ColumnInfo(name = "sender_appkey")
    var senderAppKey = ""

    /**
     * Gson also accepts the JSON key senderTime for this field.
     */
    @ColumnInfo(name = "timestamp")
    @SerializedName(value = "timestamp", alternate = ["senderTime"])
    var timestamp = 0L

    constructor()
    constructor(parcel: Parcel) : this() {
        // Fields are read in the same order writeToParcel writes them, and any null string throws
        // through !!.
        mid = parcel.readString()!!
        stickerId = parcel.readString()!!
        senderName = parcel.readString()!!
        senderId = parcel.readString()!!
        senderAppKey = parcel.readString()!!
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mid)
        parcel.writeString(stickerId)
        parcel.writeString(senderName)
        parcel.writeString(senderId)
        parcel.writeString(senderAppKey)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplySticker> {
        override fun createFromParcel(parcel: Parcel): ReplySticker {
            return ReplySticker(parcel)
        }

        override fun newArray(size: Int): Array<ReplySticker?> {
            return arrayOfNulls(size)
        }
    }
}
