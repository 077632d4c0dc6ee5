/*
 * Parcelable notice whose description and extra hold JSON text. parse() turns them into descObj
 * and extraObj, which stay null until it runs, so getContactType gives its fallback before then.
 */
package com.drarezo.meeting.model

import android.os.Parcelable
import com.google.gson.Gson
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NoticeInfo(
        var button: List<String>?,
        var description: String?,
        var extra: String?,
        var notifyType: Int
) : Parcelable {
    var extraObj: Extra? = null
    var descObj: Description? = null

    fun getContactType(): Int {
        // Falls back to 2 when extra was not parsed or has no contactType.
        return extraObj?.contactType ?: 2
    }

    fun parse() {
        val gson = Gson()
        // Gson returns null for a null JSON string, which leaves descObj null.
        descObj = gson.fromJson(description, Description::class.java)
        extraObj = gson.fromJson(extra, Extra::class.java)

    }

    class Extra {
        var meetingId: String? = null
        var password: String? = null
        var appKey: String? = null
        var uid: String? = null
        var name: String? = null
        var subject: String? = null
        var type: Int? = null
        var contactType: Int? = null
    }

    class Description {
        var ja_JP: String? = null
        var zh_CN: String? = null
        var en_US: String? = null
    }
}
