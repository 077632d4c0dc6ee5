/*
 * Body for MeetingApi.join, which names the meeting to join by its ID.
 */
package com.drarezo.meeting.rest.request

class MeetingJoinRequest {
    var meetingId: String? = null
}
