/*
 * Meeting info whose isImmediate is true only for operation types IMMEDIATE or JOIN_NOTIFY.
 */
package com.drarezo.meeting.model

class SnMeetingInfo {

    var mxMeetingInfoId: Long? = null
    var videoMeetingId: String? = null
    var videoMeetingType: Int? = null
    var vmmOperationType: String? = null //会议操作类型

    val isImmediate: Boolean
        get() = "IMMEDIATE" == vmmOperationType || "JOIN_NOTIFY" == vmmOperationType
}
