/*
 * Wraps a meeting result code, message and meeting id in a Parcelable and broadcasts it through
 * the application instance; success and error are shorthands over post.
 */
package com.drarezo.meeting.callback

import android.content.Intent
import android.os.Parcelable
import com.branoro.ConnectApplication
import kotlinx.android.parcel.Parcelize

@Parcelize
class MeetingEvent(
        var code: Int,
        var msg: String?,
        var meetingId: String?
) : Parcelable {
    companion object {
        const val EXTRA_MEETING_RESULT = "extra_meeting_event"
        const val ACTION_MEETING_RESULT = "action_meeting_event"

        /**
         * Sends the event as a broadcast to this app alone. Receivers must register for
         * ACTION_MEETING_RESULT and read the Parcelable from EXTRA_MEETING_RESULT.
         */
        fun post(code: Int, msg: String?, meetingId: String?) {
            ConnectApplication.getInstance().sendBroadcast(Intent(ACTION_MEETING_RESULT).apply {
                setPackage(ConnectApplication.getInstance().packageName)
                putExtra(EXTRA_MEETING_RESULT, MeetingEvent(code, msg, meetingId))
            })
        }

        fun success(meetingId: String?) {
            // Code 0 with an empty message marks success; receivers tell it apart from errors by
            // the code.
            post(0, "", meetingId)
        }

        fun error(code: Int, msg: String?) {
            // Errors carry no meeting id, so receivers get null there.
            post(code, msg, null)
        }
    }
}
