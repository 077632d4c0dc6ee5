/*
 * Parcelable holder of a status code and an optional message.
 */
package com.drarezo.push.core

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class PushResult(var status: Int, var msg: String?) : Parcelable
