/*
 * Extends IMMessage with a recall flag, an emoticon-reply flag and a pending-creation time kept as
 * a string. Gson maps all three to their JSON names, and they travel through a Parcel after the
 * superclass fields.
 */
package com.drarezo.im.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.drarezo.log.MLog

class ImBizMessage : IMMessage {
    @SerializedName("is_cancel")
    var isCancel = false
    /**
     * 是否是表情回复,true：表情回复，false：非表情回复
     */
    @SerializedName("emoticonReply")
    var emotionReply = false

    /**
     * 创建任务时间
     */
    @SerializedName("pendingCreateTime")
    var pendingCreateTime:String?=null

    constructor() : super()

    /**
     * Reads the three extra fields after the superclass, in the same order writeToParcel writes
     * them; changing either order breaks unparcelling.
     */
    constructor(parcel: Parcel) : super(parcel) {
        isCancel = parcel.readByte() != 0.toByte()
        emotionReply = parcel.readByte() != 0.toByte()
        pendingCreateTime = parcel.readString()
    }

    /**
     * Parses pendingCreateTime as a Long and returns 0 when it is null or not a number, so "abc"
     * gives 0.
     */
    fun getPendingCreateTimeLong():Long{
        return try {
            pendingCreateTime!!.toLong()
        }catch (e:Exception){
            MLog.d(e)
            0
        }
    }

    /**
     * Counts as recalled when isCancel is set or the superclass reports a recall.
     */
    override fun isRecalled(): Boolean {
        return isCancel || super.isRecalled()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte((if (isCancel) 1 else 0).toByte())
        parcel.writeByte((if (emotionReply) 1 else 0).toByte())
        parcel.writeString(pendingCreateTime)
    }

    companion object CREATOR : Parcelable.Creator<ImBizMessage> {
        override fun createFromParcel(parcel: Parcel): ImBizMessage {
            return ImBizMessage(parcel)
        }

        override fun newArray(size: Int): Array<ImBizMessage?> {
            return arrayOfNulls(size)
        }
    }
}
