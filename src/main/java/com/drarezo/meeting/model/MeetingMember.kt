/*
 * Meeting participant built from uid, app key and name, where presider defaults to false.
 */
package com.drarezo.meeting.model

class MeetingMember(
        var uid: String?,
        var appKey: String?,
        var name: String?
) {
    var id: String? = null
    var meetingInfoId: String? = null
    var empId: String? = null
    var presider: Boolean = false
}
