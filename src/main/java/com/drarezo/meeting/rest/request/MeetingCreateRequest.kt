/*
 * Base body for meeting creation and invites, carrying the invited member list.
 */
package com.drarezo.meeting.rest.request

import com.drarezo.meeting.model.MeetingMember

open class MeetingCreateRequest {

    var members: List<MeetingMember>? = null

}
