/*
 * Body for invite: members inherited from the create request, plus the existing meeting's ID.
 */
package com.drarezo.meeting.rest.request

class MeetingInviteRequest : MeetingCreateRequest() {

    var meetingId: String? = null

}
