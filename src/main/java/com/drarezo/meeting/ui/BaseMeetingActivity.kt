/*
 * Builds launch requests for the meeting screen and handles its shared setup and error display.
 * Each companion entry point fills a MeetingParams with an action code and hands it to
 * startWithParams. startWithParams sets the in-meeting check, Wi-Fi and throttle flags, then
 * starts McMeetingActivity on the main thread, either right away or once MeetingTool's
 * created-or-joined request callback fires. On the instance side, checkZoomSdkInit registers a
 * MeetingContext with MeetingSdk, and its minimize and invite callbacks go back through the same
 * launchers. The error helpers read the lateinit params, so it must be assigned before showError,
 * wrapErrorMsg or meetingParams is called.
 */
package com.drarezo.meeting.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import com.drarezo.aop.NeMeetingUtil
import com.drarezo.base.AppManager
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.meeting.MeetingCallback
import com.drarezo.meeting.MeetingContext
import com.drarezo.meeting.MeetingParams
import com.drarezo.meeting.MeetingSdk
import com.drarezo.meeting.MeetingTool
import com.drarezo.meeting.MeetingType
import com.drarezo.meeting.R
import com.drarezo.meeting.callback.MeetingEvent
import com.drarezo.meeting.callback.RequestCallback
import com.drarezo.meeting.model.AccountInfo
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.UserInfo
import com.drarezo.start.activity.McLaunchActivity
import com.drarezo.util.RomUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.fragment.PermissionSettingDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 会议页面基类，伴生对象提供发起、加入会议的入口
 */
open class BaseMeetingActivity : BaseActivity<BaseApplication>() {

    /**
     * Lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var accountInfo: AccountInfo

    /**
     * Every launcher here builds a fresh MeetingParams and ends in startWithParams, so the flag
     * rules there apply to all of them.
     */
    companion object {

        /**
         * Action codes stored in MeetingParams.action; startWithParams and the error helpers
         * branch on these exact values, so they must stay distinct.
         */
        const val ACTION_CREATE_MEETING_H5 = 1
        const val ACTION_JOIN_MEETING_H5 = 2
        const val ACTION_JOIN_MEETING_SN = 3
        const val ACTION_CREATE_IN_SINGLE_CHAT = 4
        const val ACTION_CREATE_IN_GROUP_CHAT = 5
        const val ACTION_INVITE_OTHER = 6
        const val ACTION_MINIMIZED = 7
        const val ACTION_MINIMIZED_BACK_MEETING_FROM_H5 = 8
        const val ACTION_CEHCK_IN_MEETING_AND_RETURN = 9
        const val ACTION_JOIN_MEETING_ONLINE = 10
        const val REQUEST_SELECT_MEMBER = 300
        const val REQUEST_SELECT_GROUP_MEMBER = 301
        /**
         * Intent extra key under which startWithParams stores the MeetingParams.
         */
        const val EXTRA_MEETING_PARAMS = "extra_meeting_params"

        /**
         * Walks the activity stack and stops at the first McMeetingActivity or McLaunchActivity.
         * It launches only when neither is found. For example, a stack holding only chat screens
         * gives a null topActivity, so a request with action 9 is sent; that action gets
         * checkInMeeting set to true and no throttle, so it starts at once.
         */
        fun checkAndReturnMeeting(context: Context?) {
            // 检查是否在app界面，如果否就返回会议界面
            val iterator = AppManager.getActivityStack().iterator()
            // Holds the class name of the activity being checked; it matters only inside the loop.
            var foregroundActivityClassName = ""
            var topActivity: Activity? = null
            while (iterator.hasNext()) {
                val activity = iterator.next()
                foregroundActivityClassName = activity.javaClass.name
                if (foregroundActivityClassName == McMeetingActivity::class.java.name
                    || foregroundActivityClassName == McLaunchActivity::class.java.name
                ) {
                    topActivity = activity
                    break
                }
            }
            // A null context makes startWithParams return without doing anything.
            if (topActivity == null) {
                val params = MeetingParams().apply {
                    action = ACTION_CEHCK_IN_MEETING_AND_RETURN
                }
                startWithParams(context, params)
            }
        }

        /**
         * 创建会议（H5）
         */
        @Synchronized
        @JvmStatic
        fun createMeetingH5(context: Context?, noAudio: Boolean, noVideo: Boolean) {
            val params = MeetingParams().apply {
                action = ACTION_CREATE_MEETING_H5
                this.noAudio = noAudio
                this.noVideo = noVideo
                // Only for the ZOOM_US meeting type is an empty StartEntity attached; other types
                // leave startEntiy unset.
                if (MeetingType.meetingType() == MeetingType.ZOOM_US) {
                    startEntiy = MeetingParams.StartEntity()
                }
            }
            startWithParams(context, params)
        }

        /**
         * 加入会议（H5）
         */
        @Synchronized
        @JvmStatic
        fun joinMeetingH5(
            context: Context?,
            meetingId: String?,
            password: String?,
            noAudio: Boolean,
            noVideo: Boolean,
            wrapErrorMsg: Boolean,
            isAudioMeeting: Boolean
        ) {
            val params = MeetingParams().apply {
                action = ACTION_JOIN_MEETING_H5
                this.meetingId = meetingId
                this.noAudio = noAudio
                this.noVideo = noVideo
                this.password = password
                this.wrapErrorMsg = wrapErrorMsg
                // Join errors are always ignored for this H5 path, unlike joinMeetingOnline, where
                // the caller chooses.
                this.ingoreJoinError = true
            }
            startWithParams(context, params)
        }

        /**
         * 加入会议（mid,SN）
         */
        @Synchronized
        @JvmStatic
        fun joinMeetingSn(
            context: Context?,
            meetingId: String?,
            password: String?,
            noAudio: Boolean,
            noVideo: Boolean,
            mxMeetingId: String?
        ) {
            val params = MeetingParams().apply {
                action = ACTION_JOIN_MEETING_SN
                this.meetingId = meetingId
                // Both identifiers are passed through unchanged for the SN-based join.
                this.mxMeetingId = mxMeetingId
                this.noAudio = noAudio
                this.noVideo = noVideo
                this.password = password
            }
            startWithParams(context, params)
        }

        /**
         * 发起语音聊天(单聊)
         * @param sid
         * @param toUid
         */
        @Synchronized
        @JvmStatic
        fun createInSingleChat(context: Context?, sid: String?, toUid: String?) {
            val params = MeetingParams().apply {
                action = ACTION_CREATE_IN_SINGLE_CHAT
                // StartEntity must exist before sid and toUid are set on it, because the safe
                // calls would otherwise do nothing.
                startEntiy = MeetingParams.StartEntity()
                startEntiy?.sid = sid
                // With a null toUid, neither the start entity's toUid nor selectUids is set.
                toUid?.let {
                    this.startEntiy?.toUid = it
                    // The single chat partner becomes the only preselected member.
                    selectUids = arrayListOf(it)
                }
            }

            startWithParams(context, params)
        }

        /**
         * 发起语音聊天(单聊)，可指定是否关闭音频、视频
         */
        @Synchronized
        @JvmStatic
        fun createInSingleChat(
            context: Context?,
            sid: String?,
            toUid: String?,
            noAudio: Boolean,
            noVideo: Boolean
        ) {
            val params = MeetingParams().apply {
                action = ACTION_CREATE_IN_SINGLE_CHAT
                startEntiy = MeetingParams.StartEntity()
                startEntiy?.sid = sid
                this.noAudio = noAudio
                this.noVideo = noVideo
                toUid?.let {
                    this.startEntiy?.toUid = it
                    selectUids = arrayListOf(it)
                }
            }

            startWithParams(context, params)
        }

        /**
         * 发起语音聊天(群聊)
         * @param id
         */
        @Synchronized
        @JvmStatic
        fun createInGroupChat(context: Context?, id: String?) {
            val params = MeetingParams().apply {
                action = ACTION_CREATE_IN_GROUP_CHAT
                startEntiy = MeetingParams.StartEntity()
                startEntiy?.sid = id
                // The same id fills both sid and groupId, so a group chat is identified by its
                // group id alone.
                startEntiy?.groupId = id
            }
            startWithParams(context, params)
        }

        /**
         * 发起语音聊天(群聊)，可指定是否关闭音频、视频
         */
        @Synchronized
        @JvmStatic
        fun createInGroupChat(context: Context?, id: String?, noAudio: Boolean, noVideo: Boolean) {
            val params = MeetingParams().apply {
                action = ACTION_CREATE_IN_GROUP_CHAT
                startEntiy = MeetingParams.StartEntity()
                startEntiy?.sid = id
                startEntiy?.groupId = id
                this.noAudio = noAudio
                this.noVideo = noVideo
            }
            startWithParams(context, params)
        }

        /**
         * 邀请其他人加入
         */
        @Synchronized
        @JvmStatic
        fun inviteOther(context: Context?, meetingId: String?, mxMeetingId: String?) {
            // Invite requests keep their existing checkInMeeting value and are never throttled.
            val params = MeetingParams().apply {
                action = ACTION_INVITE_OTHER
                this.meetingId = meetingId
                this.mxMeetingId = mxMeetingId
            }
            startWithParams(context, params)
        }

        /**
         * 最小化会议
         */
        @JvmStatic
        fun minimizedMeeting(context: Context?, meetingId: String?) {
            // Like the invite and return paths, this skips the in-meeting check override and the
            // throttle queue.
            val params = MeetingParams().apply {
                action = ACTION_MINIMIZED
                this.meetingId = meetingId
            }
            startWithParams(context, params)
        }

        /**
         * 从H5返回到会议
         */
        fun returnMeetingH5(context: Context?, meetingId: String?) {
            val params = MeetingParams().apply {
                action = ACTION_MINIMIZED_BACK_MEETING_FROM_H5
                this.meetingId = meetingId
            }
            startWithParams(context, params)
        }

        /**
         * 加入会议
         * @param isH5MeetingRequests 是否忽略加入会议的错误
         */
        @Synchronized
        @JvmStatic
        fun joinMeetingOnline(
            context: Context?,
            meetingId: String?,
            password: String?,
            noAudio: Boolean,
            noVideo: Boolean,
            isH5MeetingRequests: Boolean
        ) {
            val params = MeetingParams().apply {
                action = ACTION_JOIN_MEETING_ONLINE
                this.meetingId = meetingId
                this.noAudio = noAudio
                this.noVideo = noVideo
                this.password = password
                // The caller decides whether join errors are ignored, unlike the H5 join, which
                // always ignores them.
                this.ingoreJoinError = isH5MeetingRequests
            }
            startWithParams(context, params)
        }

        /**
         * 通过卡片加入
         */
        @JvmStatic
        @Synchronized
        fun joinMeetingByCardView(
            context: Context?,
            meetingId: String?,
            password: String?,
            noAudio: Boolean,
            noVideo: Boolean,
            mid: String?
        ) {
            // Uses the same action as joinMeetingOnline, so it gets the same flag handling, but it
            // also carries mid and leaves ingoreJoinError at its default.
            val params = MeetingParams().apply {
                action = ACTION_JOIN_MEETING_ONLINE
                this.meetingId = meetingId
                this.noAudio = noAudio
                this.noVideo = noVideo
                this.password = password
                this.mid = mid
            }
            startWithParams(context, params)
        }

        /**
         * Sets the routing flags and then launches. For example, in BIZ_VIDEO mode a join with
         * action 3 gets checkInMeeting set to false and needThrottle set to true, and it starts
         * only after the queued callback fires.
         */
        private fun startWithParams(context: Context?, params: MeetingParams) {
            // A null context ends the request silently, with no error.
            context ?: return
            val intent = Intent(context, McMeetingActivity::class.java)
            if (MeetingTool.getMeetingType() == MeetingType.BIZ_VIDEO
                && (params.action == ACTION_JOIN_MEETING_H5
                        || params.action == ACTION_JOIN_MEETING_ONLINE
                        || params.action == ACTION_JOIN_MEETING_SN)
            ) {
                // biz，参会方不判断
                params.checkInMeeting = false
            } else if (params.action != ACTION_INVITE_OTHER
                && params.action != ACTION_MINIMIZED
                && params.action != ACTION_MINIMIZED_BACK_MEETING_FROM_H5
            ) {
                // 邀请成员、最小化、从H5返回时保持原值
                params.checkInMeeting = true
            }
            // Every request is sent with the Wi-Fi check turned off.
            params.checkWifiConnected = false
            // needThrottle is only ever raised here, for create and join actions; other actions
            // keep whatever value the MeetingParams already holds.
            if (params.action == ACTION_JOIN_MEETING_H5
                || params.action == ACTION_CREATE_MEETING_H5
                || params.action == ACTION_JOIN_MEETING_ONLINE
                || params.action == ACTION_JOIN_MEETING_SN
                || params.action == ACTION_CREATE_IN_SINGLE_CHAT
                || params.action == ACTION_CREATE_IN_GROUP_CHAT
            ) {
                params.needThrottle = true
            }
            // The extra is attached before any queuing, so a deferred launch sends the fully
            // prepared params.
            intent.putExtra(EXTRA_MEETING_PARAMS, params)
            if (params.needThrottle) {
                // The launch waits until MeetingTool reports the request through onResult. If
                // onResult is never called, the screen never opens.
                MeetingTool.addCreatedOrJoinedRequest(object : RequestCallback {
                    override fun onResult() {
                        startActivity(context, intent)
                    }
                })
            } else {
                startActivity(context, intent)
            }
        }

        /**
         * Observable.empty completes at once. Because of observeOn, doFinally runs after that
         * completion is delivered on the main thread, so the activity always starts on the main
         * thread whatever thread called in. FLAG_ACTIVITY_NEW_TASK allows starting from a Context
         * that is not an Activity.
         */
        private fun startActivity(context: Context, intent: Intent) {
            Observable.empty<Any>()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }.subscribe()
        }
    }

    /**
     * Passes MeetingSdk.onCreate the account, credential and context providers, plus the callbacks
     * it uses to minimize, invite, end or chat. The result is reported through callback.
     */
    fun checkZoomSdkInit(callback: MeetingCallback?) {
        MeetingSdk.onCreate(object : MeetingContext {
            override fun zhuMuSdkKey(): String {
                return ""
            }

            override fun zhuMuSdkSecret(): String {
                return ""
            }

            override fun neAppkey(): String {
                return "YOUR_NE_APP_KEY"
            }

            override fun bizSdkKey(): String {
                return "YOUR_BIZ_SDK_KEY"
            }

            override fun bizChannelId(): String {
                return "YOUR_BIZ_CHANNEL_ID"
            }

            override fun uid(): String? {
                return MucSdk.uid()
            }

            override fun accessToken(): String {
                return MucSdk.accessToken()
            }

            // Falls back to the uid when there is no current user info, so the name is null only
            // when the uid is also null.
            override fun displayName(): String? {
                val info: UserInfo? = MucSdk.curUserInfo()
                return if (info != null) info.name else MucSdk.uid()
            }

            // Both context accessors return this activity's context, so the SDK is tied to the
            // activity that registered it.
            override fun context(): Context {
                return this@BaseMeetingActivity.context
            }

            override fun androidContext(): Context {
                return this@BaseMeetingActivity.context
            }

            // Minimizing comes back through the companion launcher, which starts McMeetingActivity
            // again with ACTION_MINIMIZED.
            override fun minimizedMeeting(meetingId: String?) {
                BaseMeetingActivity.minimizedMeeting(context, meetingId)
            }

            override fun inviteOther(meetingId: String?, mxMeetingId: String?) {
                BaseMeetingActivity.inviteOther(context, meetingId, mxMeetingId)
            }

            // Ending the meeting and opening group or single chats are handed to NeMeetingUtil
            // unchanged.
            override fun endMeeting(meetingId: String) {
                NeMeetingUtil.endMeeting(meetingId)
            }

            override fun groupChat(groupId: String, meetingId: String) {
                NeMeetingUtil.groupChat(groupId, meetingId)
            }

            override fun singleChat(toUid: String, meetingId: String) {
                NeMeetingUtil.singleChat(toUid, meetingId)
            }

            override fun showPermissionSettingDialog(
                fragmentManager: FragmentManager,
                permission: String
            ) {
                PermissionSettingDialog().showDialog(fragmentManager, permission, true)
            }
        }, callback)
    }

    override fun hasActionbar(): Boolean {
        return false
    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun showLoading() {
        showLoading(false)
    }

    /**
     * Each call returns a new delegate bound to this activity.
     */
    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    /**
     * Lateinit; showError, wrapErrorMsg and meetingParams all read it and throw if it has not been
     * set.
     */
    internal lateinit var params: MeetingParams

    @SuppressLint("CheckResult")
    fun showError(code: Int?, msg: String?) {
        // For H5 create and join, the error goes back through MeetingEvent with a null code sent
        // as 0. The activity then finishes without showing a dialog.
        if (params.action == ACTION_CREATE_MEETING_H5 || params.action == ACTION_JOIN_MEETING_H5) {
            // H5 发起或加入会议的错误通过事件回传
            MeetingEvent.error(code ?: 0, wrapErrorMsg(code, msg))
            finish()
            return
        }
        if (params.action == ACTION_JOIN_MEETING_ONLINE) {
            // An online join failure refreshes the online adapter before the dialog appears.
            MeetingTool.refreshOnlineAdapter()
        }
        // observeOn moves the dialog onto the main thread, so showError can be called from a
        // background SDK callback.
        Observable.just("[$code]$msg")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showErrorDialog(wrapErrorMsg(code, msg))
            }
    }

    /**
     * The user cannot dismiss the dialog any other way; the OK button finishes this activity.
     */
    fun showErrorDialog(errorMsg: String?) {
        McDialogFragment.newInstance(
            AlertDialog
                .Builder(this)
                .setMessage(errorMsg)
                .setPositiveButton(
                    R.string.ok
                ) { _: DialogInterface?, _: Int -> finish() }
                .setCancelable(false)
                .create()
        ).apply {
            // The fragment's own cancelable flag is also cleared, because DialogFragment controls
            // back-press and outside-touch cancelling separately from the AlertDialog.
            isCancelable = false
        }.show(supportFragmentManager)
    }

    @SuppressLint("CheckResult")
    internal fun toastInMeeting(meetingId: String?) {
        ToastUtils.showShort(this, com.goertek.im.R.string.meeting_tips_in_meeting)
        finish()
    }

    internal fun showFloatPermissionDialog() {
        val title = getString(com.goertek.im.R.string.p_appbrand_request_float_window_permission_title)
        // The description string is formatted with the connect label as its argument.
        val content = getString(
            com.goertek.im.R.string.p_appbrand_request_float_window_permission_description,
            getString(com.goertek.im.R.string.connect)
        )
        val buttonText = getString(com.goertek.im.R.string.p_appbrand_request_float_window_permission_granted)
        // Not cancelable, so the positive button is the only way to close it; it first sends the
        // user to the permission screen through RomUtils and then dismisses.
        AlertDialog
            .Builder(this)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(
                buttonText
            ) { dialog: DialogInterface, _: Int ->
                RomUtils.applyPermission(this@BaseMeetingActivity)
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    internal fun showFloatWindow() {
        // Only finishes the activity.
        finish()
    }

    internal fun wrapErrorMsg(code: Int?, msg: String?): String? {
        // Rewrites the message only when wrapping is enabled and the code is 80007 or 2000. For
        // example, wrapErrorMsg true with code 2000 first syncs the meeting status for
        // params.meetingId and then returns the meeting-ended string. Code 80007 returns the same
        // string without syncing. With wrapping off, any code returns msg unchanged, including
        // null.
        return if (params.wrapErrorMsg && (code == 80007 || code == 2000)) {
            if (code == 2000) {
                // 将服务端和sdk的会状态保持一致
                MeetingTool.syncMeetingStatus(params.meetingId)
            }
            getString(com.goertek.im.R.string.meeting_meeting_ended)
        } else {
            msg
        }
    }

    /**
     * Exposes the lateinit params, so calling it before params is assigned throws.
     */
    fun meetingParams(): MeetingParams {
        return params
    }
}
