/*
 * Lists what the host app supplies to the meeting module: user id, name and token, SDK keys and
 * secrets, Android contexts, and UI actions such as ending, minimising, inviting and permission
 * dialogs. MeetingSdk keeps the instance given to onCreate and reads from it.
 */
package com.drarezo.meeting

import android.content.Context

import androidx.fragment.app.FragmentManager

interface MeetingContext {
    fun uid(): String?
    fun displayName(): String?
    fun accessToken(): String?
    fun androidContext(): Context?
    fun zhuMuSdkKey(): String?
    fun zhuMuSdkSecret(): String?
    fun neAppkey(): String?
    fun bizChannelId(): String?
    fun bizSdkKey(): String?
    fun endMeeting(meetingId: String)
    fun showPermissionSettingDialog(fragmentManager: FragmentManager, permission:String)
    fun inviteOther(groupId: String?,groupName:String?)
    fun minimizedMeeting(meetingId: String?)
    fun context(): Context

    @Deprecated(message = "groupChat")
    fun groupChat(groupId: String, sid: String)
    @Deprecated(message = "singleChat")
    fun singleChat(toUid: String, sid: String)
}
