/*
 * Singleton front for the meeting module. The two-argument onCreate stores the host's
 * MeetingContext and starts McMeetingSdk, while join, logout, kickedOut, returnMeeting and release
 * pass through to MeetingHelper. The current meeting id, mx meeting id and status live in
 * MMKVExtension's memory store under fixed keys. They are always addressed with the application's
 * base context, so they don't depend on onCreate.
 */
package com.drarezo.meeting

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.drarezo.base.BaseApplication
import com.drarezo.meeting.internal.McMeetingSdk
import com.drarezo.meeting.internal.MeetingHelper
import com.drarezo.util.MMKVExtension

import kotlin.jvm.JvmStatic

object MeetingSdk {
    /**
     * Null until onCreate runs; until then uid() returns null, and logout and kickedOut pass a
     * null Android context.
     */
    private var context: MeetingContext? = null
    /**
     * Holds the last object given to refreshAccountInfo.
     */
    private var account: Any? = null
    private const val KEY_MEETING_STATUS = "key_meeting_status"
    private const val KEY_CURRENT_MEETING_ID = "key_currenet_meeting_id"
    private const val KEY_CURRENT_MX_MEETING_ID = "key_current_mx_meeting_id"

    fun uid(): String? {
        return context?.uid()
    }

    fun setMeetingId(id: String?) {
        MMKVExtension.memoryKV().putString(androidContext(), KEY_CURRENT_MEETING_ID, id)
    }

    fun currentMeetingId(): String? {
        return MMKVExtension.memoryKV().getString(androidContext(), KEY_CURRENT_MEETING_ID, null)
    }

    fun setMxMeetingId(id: String?) {
        MMKVExtension.memoryKV().putString(androidContext(), KEY_CURRENT_MX_MEETING_ID, id)
    }

    fun currentMxMeetingId(): String? {
        return MMKVExtension.memoryKV().getString(androidContext(), KEY_CURRENT_MX_MEETING_ID, null)
    }

    fun setMeetingStatus(meetingStatus: MeetingStatus) {
        MMKVExtension.memoryKV().putString(androidContext(), KEY_MEETING_STATUS, meetingStatus.name)
    }

    /**
     * Compares the stored name with each constant. An unset key reads as IDLE, and an unknown name
     * also ends at IDLE. The store is read again on every pass of the loop.
     */
    fun currentMeetingStatus(): MeetingStatus {
        for (status in MeetingStatus.values()) {
            if (status.name == MMKVExtension.memoryKV().getString(androidContext(), KEY_MEETING_STATUS, MeetingStatus.IDLE.name)) return status
        }
        return MeetingStatus.IDLE
    }

    enum class MeetingStatus {
        IDLE,
        IN_MEETING,
        MINIMIZED
    }

    /**
     * 回到当前会议界面
     */
    fun returnMeeting() {
        return MeetingHelper.returnMeeting()
    }

    /**
     * 当前正在会议中，那么还可以拿到当前的会议
     */
    @JvmStatic
    fun currentMeetingInfo(callback: MeetingCallback) {
        // A null meeting number calls neither method. For example, 834 gives inMeeting("834"),
        // while 0 or below gives onSuccess(null).
        MeetingHelper.currentMeetingNo()?.let {
            if (it > 0) {
                callback.inMeeting(it.toString())
            } else {
                callback.onSuccess(null)
            }
        }
    }

    @JvmStatic
    fun logout() {
        MeetingHelper.logout(context()?.context())
    }

    @JvmStatic
    fun kickedOut() {
        MeetingHelper.kickedOut(context()?.context())
    }

    @JvmStatic
    fun join(context: Context, meetingParams: MeetingParams, callback: MeetingCallback?) {
        MeetingHelper.join(context, meetingParams, callback)
    }


    @JvmStatic
    fun onCreate(ctx: MeetingContext, callback: MeetingCallback?) {
        context = ctx
        McMeetingSdk.onCreate(ctx, callback)
    }

    @JvmStatic
    fun context(): MeetingContext? {
        return context
    }

    @JvmStatic
    fun refreshAccountInfo(account: Any?) {
        // account is stored before parsing, so it is updated even when parsing fails. A null
        // account, one that isn't a JSON object, or one without accountId throws here and is only
        // logged, which leaves McMeetingSdk.accountId as it was.
        try {
            this.account = account
            val json = Gson().toJsonTree(account)
            val accountId = json.asJsonObject.get("accountId")
            McMeetingSdk.accountId = accountId.asString
        } catch (throwable: Throwable) {
            MeetingHelper.logError(throwable.message ?: "")
        }
    }

    @JvmStatic
    fun androidContext(): Context {
        return BaseApplication.getInstance().baseContext
    }

    var loginSuccess: Boolean = false
    var loginErrorMsg: String? = null

    @JvmStatic
    fun initSuccess(): Boolean {
        // Initialisation counts as successful when initializeError is null or empty.
        return TextUtils.isEmpty(McMeetingSdk.initializeError)
    }

    @JvmStatic
    fun initErrorMsg(): String {
        return McMeetingSdk.initializeError
    }

    fun release() {
        MeetingHelper.release()
    }

    @JvmStatic
    fun login(context: Context?, username: String?, password: String?, callback: MeetingCallback) {
    }

    fun loginZhumu(username: String?, password: String?, callback: MeetingCallback) {
    }

    fun onCreate(callback: MeetingCallback) {
    }
}
