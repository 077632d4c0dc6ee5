/*
 * Shared body for reject and quit, carrying only the meeting ID; it is open for subclassing.
 */
package com.drarezo.meeting.rest.request

open class MeetingRequest {

    var meetingId: String? = null

}
