/*
 * Describes one app widget in a group, together with the request shapes used to read and save a
 * group's widget set. GroupAppInfo travels between Android components as a Parcelable, and
 * toSaveRel reduces it to the SaveRels entry that a SaveRequest carries. The fields are written
 * and read in one fixed order, so the parcel constructor and writeToParcel must always change
 * together.
 */
package com.branoro.map.sdk.model

import android.os.Parcel
import android.os.Parcelable

class GroupAppInfo() :Parcelable{
    var id: String? = null
    var module: ModuleInfo? = null
    var isAdded: Boolean = false
    var identifier: String? = null//用于接口传参数
    var widgetId: String? = null
    var extra: String? = null


    /**
     * Copies only widgetId, identifier and extra, so id, module and isAdded are not part of a save
     * request.
     */
    fun toSaveRel(): SaveRels {
        val saveRels = SaveRels()
        saveRels.widgetId = this.widgetId
        saveRels.identifier = this.identifier
        saveRels.extra = this.extra
        return saveRels
    }


    class CommonRequest {
        var groupId: String? = null
        /**
         * Defaults to true when the caller does not set it.
         */
        var roleAuth: Boolean = true
    }

    class SaveRequest {

        var groupId: String? = null
        var rels: List<SaveRels>? = null
    }

    class SaveRels {
        var widgetId: String? = null
        var identifier: String? = null
        var extra: String? = null
    }

    /**
     * Reads in the same order writeToParcel writes: id, identifier, widgetId, extra, the isAdded
     * byte, then module.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        identifier = parcel.readString()
        widgetId = parcel.readString()
        extra = parcel.readString()
        // The flag travels as a byte, where any nonzero value reads back as true.
        isAdded = parcel.readByte() != 0.toByte()
        module = parcel.readParcelable(ModuleInfo::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(identifier)
        parcel.writeString(widgetId)
        parcel.writeString(extra)
        parcel.writeByte(if (isAdded) 1 else 0)
        parcel.writeParcelable(module, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupAppInfo> {
        override fun createFromParcel(parcel: Parcel): GroupAppInfo {
            return GroupAppInfo(parcel)
        }

        override fun newArray(size: Int): Array<GroupAppInfo?> {
            return arrayOfNulls(size)
        }
    }

}
