/*
 * Base class for meeting state callbacks, built on McZoomCallback typed to Void. Every hook is an
 * empty open method, so a subclass overrides only the states it handles.
 */
package com.drarezo.meeting

import android.content.Context

import com.drarezo.meeting.internal.McZoomCallback

open class MeetingCallback(
        context: Context?,
        tag: String?
) : McZoomCallback<Void>(context, tag) {
    open fun onIdle() {}
    open fun onConnecting() {}
    open fun inMeeting(meetingNo: String?) {}
    open fun onMinimized() {}
    open fun leaveMeeting(meetingNo: String?) {}
    open fun onDisconnecting() {}
    open fun endMeeting(meetingNo: String?) {}
    open fun onFailed() {}
    open fun onUnknown() {}
}
