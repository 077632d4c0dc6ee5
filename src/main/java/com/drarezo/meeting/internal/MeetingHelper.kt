/*
 * Wraps the Zoom SDK for the meeting module with logging, resource and toast helpers, plus
 * joining, returning to and leaving meetings. join stores the caller's callback and params on
 * McMeetingSdk, applies fixed meeting settings and installs a UI delegate for minimizing. It then
 * asks the meeting service to join without login. release clears that shared state and resets
 * MeetingSdk to IDLE with no meeting id, while logout and kickedOut tear down the SDK session.
 * currentMeetingNo doubles as the already-in-a-meeting check, and it reads 0 when the SDK call
 * throws.
 */
package com.drarezo.meeting.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.drarezo.base.AppManager
import com.drarezo.log.MLog
import com.drarezo.meeting.MeetingCallback
import com.drarezo.meeting.MeetingParams
import com.drarezo.meeting.MeetingSdk
import com.drarezo.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import us.zoom.libtools.storage.PreferenceUtil
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParam4WithoutLogin
import us.zoom.sdk.SimpleZoomUIDelegate
import us.zoom.sdk.ZoomSDK

internal object MeetingHelper {
    @JvmStatic
    fun logError(msg: String) {
        MLog.e(msg)
    }

    @JvmStatic
    fun logInfo(msg: String) {
        MLog.d(msg)
    }

    @JvmStatic
    fun string(resId: Int): String {
        // Resolved through MeetingSdk's context, so no activity is needed.
        return MeetingSdk.androidContext().getString(resId)
    }

    @JvmStatic
    fun integer(resId: Int): Int {
        return MeetingSdk.androidContext().resources.getInteger(resId)
    }

    @JvmStatic
    fun toast(code: Int, resultMsg: String) {
        // Prefixes the message with the code in brackets, so code 3 and "Busy" show "[3]Busy".
        toast("[$code]$resultMsg")
    }

    @JvmStatic
    fun toast(msg: String) {
        ToastUtils.showShort(MeetingSdk.androidContext(), msg)
    }

    @JvmStatic
    fun kickedOut(context: Context?) {
        logout(context)
    }

    @JvmStatic
    fun logout(context: Context?) {
        // The callable runs on the main thread through subscribeOn: MeetingSdk.release comes
        // first, then the current meeting is left and Zoom is logged out.
        Observable.fromCallable {
            try {
                MeetingSdk.release()
                val inMeetingService = ZoomSDK.getInstance().meetingService
                inMeetingService.leaveCurrentMeeting(false)
                ZoomSDK.getInstance().logoutZoom()
                true
            } catch (e: Throwable) {
                true
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    @JvmStatic
    fun release() {
        MeetingSdk.setMeetingId(null)
        MeetingSdk.setMeetingStatus(MeetingSdk.MeetingStatus.IDLE)
        McMeetingSdk.curCallback = null
        McMeetingSdk.curMeetingParams = null
    }

    @JvmStatic
    fun currentMeetingNo(): Long {
        // Yields 0 when the SDK call throws, which join reads as not being in a meeting.
        try {
            val inMeetingService = ZoomSDK.getInstance().inMeetingService
            return inMeetingService.currentMeetingNumber
        } catch (e: Exception) {
        }
        return 0
    }

    @JvmStatic
    fun join(context: Context, meetingParams: MeetingParams, callback: MeetingCallback?) {
        //加入会议时判断有没有在会议当中
        if (currentMeetingNo() > 0) {
            callback?.onFailed(-6, "")
            return
        }
        // Kept on McMeetingSdk as shared state for the join in progress; release sets both back to
        // null.
        McMeetingSdk.curCallback = callback
        McMeetingSdk.curMeetingParams = meetingParams
        val meetingSettingsHelper = ZoomSDK.getInstance().meetingSettingsHelper
        val meetingService = ZoomSDK.getInstance().meetingService
        val zoomUIService = ZoomSDK.getInstance().zoomUIService
        meetingSettingsHelper.disableShowVideoPreviewWhenJoinMeeting(true)
        meetingSettingsHelper.setMuteMyMicrophoneWhenJoinMeeting(false)
        meetingSettingsHelper.setAutoConnectVoIPWhenJoinMeeting(true)
        meetingSettingsHelper.disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(true)
        meetingSettingsHelper.setNoUserJoinOrLeaveTipEnabled(false)
        meetingSettingsHelper.setAlwaysShowMeetingToolbarEnabled(true)
        meetingSettingsHelper.setVideoOnWhenMyShare(true)
        PreferenceUtil.saveBooleanValue("hide_my_videos_view", true)
        zoomUIService.enableMinimizeMeeting(true)
        zoomUIService.setZoomUIDelegate(object : SimpleZoomUIDelegate() {
            override fun onClickEndButton(): Boolean {
                logInfo("onClickEndButton")
                return super.onClickEndButton()
            }

            @SuppressLint("CheckResult")
            override fun afterMeetingMinimized(activity: Activity) {
                // Bring the most recent main, web module or chat activity back to the front
                Observable.fromCallable {
                    // Searches the activity stack from its end for the first of three named
                    // activities; if none matches, first throws and the error handler logs instead
                    // of starting anything.
                    AppManager.getActivityStack().reversed().first {
                        when (it.javaClass.name) {
                            "com.drarezo.main.activity.MainActivity",
                            "com.branoro.activity.ModuleWebActivity",
                            "com.drarezo.session.chat.V5ChatActivity" -> true
                            else -> false
                        }
                    }
                }
                    .doOnNext {
                        logInfo("afterMeetingMinimized activity: $it")
                    }
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        val instance = ZoomSDK.getInstance()
                        val inMeetingService = instance.inMeetingService
                        val inMeetingVideoController = inMeetingService.inMeetingVideoController
                        val myVideoMuted = inMeetingVideoController.isMyVideoMuted
                        logInfo("afterMeetingMinimized isMyVideoMuted:$myVideoMuted")
                        inMeetingVideoController.muteMyVideo(myVideoMuted)
                    }
                    .subscribe({
                        activity.startActivity(Intent(activity, it.javaClass).apply {
                            // REORDER_TO_FRONT brings the existing instance forward instead of
                            // stacking a new one.
                            this.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        })
                    }, {
                        logError(it.message!!)
                    })
            }
        })
        val params = JoinMeetingParam4WithoutLogin().apply {
            meetingNo = meetingParams.meetingId
            // The access token is taken from joinUrl only when startEntiy is set.
            if (meetingParams.startEntiy != null) {
                zoomAccessToken = meetingParams.joinUrl
            }
            userType = 0
            displayName = meetingParams.displayName
            // A null or blank password leaves the param's password at its default.
            meetingParams.password?.let { password ->
                if (!password.isBlank()) {
                    this.password = password
                }
            }
        }
        val options: JoinMeetingOptions = ZoomMeetingUISettingHelper.getJoinMeetingOptions().apply {
            no_audio = false
            no_video = meetingParams.noVideo
        }
        // credentials are left out of the log
        val loggedParams = Gson().toJsonTree(params).asJsonObject.apply {
            remove("password")
            remove("zoomAccessToken")
        }
        logInfo("JoinMeetingWithParams $loggedParams")
        logInfo("MeetingOptions ${Gson().toJson(options)}")
        meetingService.joinMeetingWithParams(context, params, options)
    }

    @JvmStatic
    fun returnMeeting() {
        val instance = ZoomSDK.getInstance()
        val meetingService = instance.meetingService
        // Uses MeetingSdk's context, so no caller context is needed.
        meetingService.returnToMeeting(MeetingSdk.androidContext())
    }

    @JvmStatic
    fun start(context: Context, meetingParams: MeetingParams, callback: MeetingCallback?) {
    }

    @JvmStatic
    fun login(context: Context?, username: String?, password: String?, callback: MeetingCallback) {
    }

    @JvmStatic
    private fun startMeeting(context: Context?, params: MeetingParams?, callback: MeetingCallback?) {
    }
}
