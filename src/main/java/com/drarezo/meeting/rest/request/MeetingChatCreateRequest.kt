/*
 * Body for createForChat: the member list plus a chat target, with preset scene, contact and call
 * values.
 */
package com.drarezo.meeting.rest.request

open class MeetingChatCreateRequest : MeetingCreateRequest() {

    var toId: String? = null
    var sceneType: Int = 1
    var contactType = 2
    var callType = 1
}
