/*
 * Holds nullable, mutable user fields that MeetingApi.getUserInfo returns inside a MeetingResult.
 */
package com.drarezo.meeting.model

class ZMSdkUserInfo(
    var accounttype: String?,
    var usertype: String?,
    var id: String?,
    var code: Int?,
    var token: String?,
    var zcode: String?) {

}
