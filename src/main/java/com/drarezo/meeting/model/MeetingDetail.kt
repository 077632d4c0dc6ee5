/*
 * Parcelable meeting record whose fields default to null, false or zero and are filled in after
 * construction. Identity rests only on meetingId and meetingUniqueId, so equals and hashCode
 * agree, and two records that differ only in subject, time or members compare equal.
 */
package com.drarezo.meeting.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class MeetingDetail : Parcelable {
    var id: String? = null
    var meetingId: String? = null
    var meetingUniqueId: String? = null
    var prevMeetingRecord: MeetingDetail? = null
    var notifyMinutes: Int? = null
    var webJoinMeetingUrl: String? = null
    var password: String? = null
    var appKey: String? = null
    var accountId: String? = null
    var createEmpId: String? = null
    var type: Int? = null
    var status: String? = null
    var subject: String? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var usePwd: Boolean? = false
    var extra: String? = null
    var createUsername: String? = null
    var contactType: Int = 0
    var place: String? = null
    var presiders: List<MeetingMember>? = null
    var members: List<MeetingMember>? = null //参会人
    var settings: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a plain MeetingDetail.
        if (javaClass != other?.javaClass) return false
        other as MeetingDetail
        if (meetingId != other.meetingId) return false
        if (meetingUniqueId != other.meetingUniqueId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = meetingId?.hashCode() ?: 0
        // Each null id adds 0, so two records with both ids null hash and compare equal.
        result = 31 * result + (meetingUniqueId?.hashCode() ?: 0)
        return result
    }
}
