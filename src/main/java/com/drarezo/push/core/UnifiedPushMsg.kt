/*
 * Parcelable push payload holding notification fields, a message body, extra text and an optional
 * string map.
 */
package com.drarezo.push.core

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UnifiedPushMsg(
    val notifyId: Int,
    val title: String?,
    val content: String?,
    val msg: String?,
    val extraMsg: String?,
    val keyValue: Map<String, String>?
) : Parcelable
