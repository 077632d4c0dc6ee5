/*
 * Body for syncStatus; unlike the other requests, the ID is set through the constructor.
 */
package com.drarezo.meeting.rest.request

class MeetingSyncStatusRequest(
        var meetingId: String?
)
