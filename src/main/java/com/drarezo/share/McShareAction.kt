/*
 * A parcelable share entry that pairs a drawable resource id with a display label.
 */
package com.drarezo.share

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

import kotlinx.android.parcel.Parcelize

// Actions are identified by their icon alone
@Parcelize
data class McShareAction(@DrawableRes val iconRes: Int, val name: String) : Parcelable {
    override fun equals(other: Any?): Boolean {
        return other is McShareAction && iconRes == other.iconRes
    }

    override fun hashCode(): Int {
        // The icon id is used as the hash itself, which keeps it consistent with equals.
        return iconRes
    }
}
