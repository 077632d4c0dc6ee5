/*
 * Holds a screen's class name, parameter string, id, app key and platform number as a Parcelable
 * value.
 */
package com.drarezo.screenshot.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ScreenConfig(
    var className: String = "",
    var parameters: String = "",
    var id: String = "",
    var appKey: String = "",
    var platform: Int = 0
) : Parcelable
