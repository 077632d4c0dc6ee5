package com.drarezo.meeting.internal

import us.zoom.sdk.JoinMeetingOptions

/**
 * Holds the meeting options shared by every join; MeetingHelper sets audio and video on them.
 */
internal object ZoomMeetingUISettingHelper {
    private val joinMeetingOptions = JoinMeetingOptions()

    @JvmStatic
    fun getJoinMeetingOptions(): JoinMeetingOptions = joinMeetingOptions
}
