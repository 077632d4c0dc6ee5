/*
 * Parcelable arguments for a plugin transfer: file name, online flag, node ids, and a group sign
 * computed from the user type.
 */
package com.drarezo.lenovo.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class PluginTransArgsInfo constructor(
        var fileName: String?,
        var online: String?,
        var neid: String?,
        var nsid: String?,
        var uType: String?
) : Parcelable {

    /**
     * Computed once at construction from uType, so later changes to uType do not update it.
     */
    var groupSign: Int = BaseInfo.getGroupSign(uType)

    fun isOnline(): Boolean {
        // Only the exact string "1" counts as online; null or any other value is offline.
        return "1" == online
    }
}
