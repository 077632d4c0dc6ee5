/*
 * Parcelable medal entry holding an icon source, label and tag; modify defaults to zero.
 */
package com.drarezo.biz.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Medal(
        var iconPng:String?,
        val labelName:String?,
        var tagId:String?,
        var modify: Long = 0
):Parcelable
