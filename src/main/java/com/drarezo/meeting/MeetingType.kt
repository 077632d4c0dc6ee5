package com.drarezo.meeting

import android.text.TextUtils
import kotlin.jvm.JvmStatic

enum class MeetingType(var type: Int = -1) {
    NE_MEETING(0), BIZ_VIDEO(1), ZHUMU_VIDEO(2), ZOOM_US(4), UNKNOWN;

    companion object {
        /**
         * Returns the type whose value matches the fixed value "4", or UNKNOWN if none does.
         */
        @JvmStatic
        fun meetingType(): MeetingType {
            val value = "4"
            // Only the fixed value "4" is ever tested. UNKNOWN keeps -1 and can never match, so it
            // is reached only through the fallback.
            return values().firstOrNull {
                value.isNotBlank() && TextUtils.isDigitsOnly(value) && it.type == value.toInt()
            } ?: UNKNOWN
        }
    }
}
