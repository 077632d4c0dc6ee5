/*
 * Decides whether a link is a meeting link: the host must be exactly meeting.example and the last
 * path segment a run of digits, which becomes the meeting id, with the pwd query parameter as the
 * password. The returned MeetingUrlInfo always keeps the input url.
 */
package com.drarezo.meeting

import android.net.Uri
import android.text.TextUtils

import kotlin.jvm.JvmStatic

object GoerMeetingTool {
    class MeetingUrlInfo {
        var isMeetingUrl: Boolean = false
        var url: String? = null
        var meetingId: String? = null
        var meetingPwd: String? = null
    }
    /**
     * Recognises meeting links whose last path segment is a numeric meeting id.
     */
    @JvmStatic
    fun checkUrl(url: String?): MeetingUrlInfo {
        val meetingUrlInfo = MeetingUrlInfo()
        meetingUrlInfo.url = url
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            val segment = uri.lastPathSegment
            val urlHost = uri.host
            // isEmpty rejects a null or empty segment, because isDigitsOnly accepts an empty
            // string.
            if (TextUtils.equals(urlHost,"meeting.example") && !TextUtils.isEmpty(segment) && TextUtils.isDigitsOnly(segment)) {
                meetingUrlInfo.isMeetingUrl = true
                meetingUrlInfo.meetingId = segment
                meetingUrlInfo.meetingPwd = uri.getQueryParameter("pwd")
            }
        }
        return meetingUrlInfo
    }
}
