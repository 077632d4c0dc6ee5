/*
 * Body for MeetingApi.end, which names the meeting to terminate by its ID.
 */
package com.drarezo.meeting.rest.request

class MeetingEndRequest {

    var meetingId: String? = null

}
