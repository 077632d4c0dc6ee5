package com.drarezo.lenovo.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * description:联想网盘空间信息数据结构
 */
@Parcelize
data class CapacityInfo(
    var errcode: Int?,
    var quota: Long?,
    var mobile: String?,
    var errmsg: String?,
    var id: Long?,
    var used: Long?,
    var userSlug: String?,
    var userName: String?,
    var email: String?,
    var status: Int?
) : Parcelable
