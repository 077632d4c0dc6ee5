/*
 * Wraps ZoomSDK initialization and passes its meeting events on to the app's MeetingSdk state and
 * to a MeetingCallback. onCreate stores the init callback and either starts ZoomSDK
 * initialization, whose outcome arrives in onZoomSDKInitializeResult, or, when ZoomSDK is already
 * initialized, replays the outcome stored earlier. Only a result code of 0 registers the
 * meeting-service and in-meeting listeners, so no status events are observed before a successful
 * init. The status listener then reads curMeetingParams and curCallback from this object's mutable
 * fields to publish meeting ids and status and to notify the caller.
 */
package com.drarezo.meeting.internal

import com.google.gson.Gson
import com.drarezo.log.MLog
import com.drarezo.meeting.MeetingCallback
import com.drarezo.meeting.MeetingContext
import com.drarezo.meeting.MeetingParams
import com.drarezo.meeting.MeetingSdk
import com.drarezo.meeting.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.JvmStatic
import us.zoom.sdk.ChatMessageDeleteType
import us.zoom.sdk.FreeMeetingNeedUpgradeType
import us.zoom.sdk.IRequestLocalRecordingPrivilegeHandler
import us.zoom.sdk.InMeetingAudioController
import us.zoom.sdk.InMeetingChatController
import us.zoom.sdk.InMeetingChatMessage
import us.zoom.sdk.InMeetingEventHandler
import us.zoom.sdk.InMeetingServiceListener
import us.zoom.sdk.InMeetingServiceListener.AudioStatus
import us.zoom.sdk.InMeetingServiceListener.RecordingStatus
import us.zoom.sdk.InMeetingServiceListener.VideoStatus
import us.zoom.sdk.LocalRecordingRequestPrivilegeStatus
import us.zoom.sdk.MeetingParameter
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.VideoQuality
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKInitializeListener
import us.zoom.sdk.ZoomSDKRawDataMemoryMode

/**
 * 对外sdk入口
 */
object McMeetingSdk : ZoomSDKInitializeListener {
    internal const val TAG = "MeetingSdk"
    const val DEFAULT_PASSWORD = "12345678"
    internal var initializeError = ""
    /**
     * Localized message for the last failed init result; onCreate hands it to onInitFailed when
     * ZoomSDK is already initialized but the stored outcome was not a success. Codes not handled
     * in onZoomSDKInitializeResult leave it unchanged.
     */
    internal var loginMeetingError = ""
    /**
     * Set to true only by an init result of 0, and nothing in this object sets it back to false.
     * onCreate and onZoomSDKInitializeResult both use it to choose between onInitSuccess and
     * onInitFailed.
     */
    internal var loginMeetingSuccess = false
    /**
     * Read by the status listener at the moment the status reaches in-meeting, so the ids
     * published then are whatever params are stored here at that time.
     */
    internal var curMeetingParams: MeetingParams? = null
    /**
     * Receives every meeting-status transition from the listener below. It is nullable, so
     * transitions that arrive while it is null are only logged.
     */
    internal var curCallback: MeetingCallback? = null
    internal var accountId: String? = null
    /**
     * Overwritten on every onCreate call, so only the most recent caller is told the init outcome,
     * whether it is replayed or delivered asynchronously.
     */
    internal var initCallback: McZoomCallback<Void>? = null

    /**
     * Called from onZoomSDKInitializeResult after a result code of 0. Each call adds a new pair of
     * listeners to the ZoomSDK services rather than replacing earlier ones.
     */
    private fun initListeners() {
        // 监听会议状态回调
        ZoomSDK.getInstance().meetingService.addListener(object : MeetingServiceListener {
            // Maps ZoomSDK meeting status changes onto MeetingSdk.setMeetingStatus and the current
            // MeetingCallback. Every status change is logged first with both error codes.
            override fun onMeetingStatusChanged(status: MeetingStatus?, errorCode: Int, internalErrorCode: Int) {
                MeetingHelper.logInfo("meetingStatus:${status?.name} errorCode:${errorCode} internalErrorCode:${internalErrorCode}")
                // Statuses without their own branch, as well as a null status, take the same
                // onUnknown path as an explicit UNKNOWN status.
                when (status) {
                    // Idle clears both published meeting ids, so MeetingSdk stops reporting a
                    // current meeting once the session has ended.
                    MeetingStatus.MEETING_STATUS_IDLE -> {
                        MeetingSdk.setMeetingStatus(MeetingSdk.MeetingStatus.IDLE)
                        MeetingSdk.setMeetingId(null)
                        MeetingSdk.setMxMeetingId(null)
                        curCallback?.onIdle()
                    }
                    MeetingStatus.MEETING_STATUS_CONNECTING -> {
                        curCallback?.onConnecting()
                    }
                    MeetingStatus.MEETING_STATUS_DISCONNECTING -> {
                        curCallback?.onDisconnecting()
                    }
                    MeetingStatus.MEETING_STATUS_INMEETING -> {
                        // On entering the meeting, audio is connected over VoIP first, then the
                        // loudspeaker is switched on and the local microphone is unmuted, so the
                        // user is heard and hears others without further steps.
                        val inMeetingService = ZoomSDK.getInstance()
                                .inMeetingService
                        val audioController = inMeetingService.inMeetingAudioController
                        audioController.connectAudioWithVoIP()
                        audioController.setLoudSpeakerStatus(true)
                        audioController.muteMyAudio(false)
                        // The ids are published before onSuccess and inMeeting fire, so callbacks
                        // that read MeetingSdk.currentMeetingId or currentMxMeetingId see the current meeting.
                        MeetingSdk.setMeetingId(curMeetingParams?.meetingId)
                        MeetingSdk.setMxMeetingId(curMeetingParams?.mxMeetingId)
                        MeetingSdk.setMeetingStatus(MeetingSdk.MeetingStatus.IN_MEETING)
                        curCallback?.onSuccess(null)
                        curCallback?.inMeeting(curMeetingParams?.meetingId)
                        // 默认隐藏AAN字幕框
                        Observable.just(status)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ _ ->
                                    val inMeetingService = ZoomSDK.getInstance()
                                            .inMeetingService
                                    inMeetingService.inMeetingAANController.hideAANPanel()
                                }, { e -> MeetingHelper.logError(e.message!!) })
                    }
                    MeetingStatus.MEETING_STATUS_FAILED -> {
                        curCallback?.onFailed()
                    }
                    MeetingStatus.MEETING_STATUS_UNKNOWN -> {
                        curCallback?.onUnknown()
                    }
                    else -> {
                        curCallback?.onUnknown()
                    }
                }
            }

            override fun onMeetingParameterNotification(parameter: MeetingParameter?) {

            }
        })

        // 监听会议中回调
        ZoomSDK.getInstance().inMeetingService.addListener(object : InMeetingServiceListener {
            override fun onLowOrRaiseHandStatusChanged(userId: Long, isRaiseHand: Boolean) {

            }

            override fun onMeetingUserUpdated(userId: Long) {
                MLog.i("onMeetingUserUpdated userId: $userId")
            }

            override fun onMeetingLockStatus(isLocked: Boolean) {
                MLog.i("onMeetingLockStatus $isLocked")
            }

            override fun onWebinarNeedRegister(registerUrl: String?) {

            }

            // Builds the host-change text: a fixed string when the new host is the local user,
            // otherwise a formatted string that takes the new host's userName from
            // getUserInfoById.
            override fun onMeetingHostChanged(userId: Long) {
                MLog.i("onMeetingHostChanged userId: $userId")
                val myUserId = ZoomSDK.getInstance().inMeetingService.myUserID
                val context = MeetingSdk.androidContext()
                val message: String = if (userId == myUserId) {
                    context.getString(R.string.zoom_us_host_change_you)
                } else {
                    val info = ZoomSDK.getInstance().inMeetingService.getUserInfoById(userId)
                    context.getString(R.string.zoom_us_host_change, info.userName)
                }
            }

            override fun onMeetingCoHostChanged(userId: Long) {

            }

            override fun onInvalidReclaimHostkey() {

            }

            override fun onMeetingCoHostChange(userId: Long, isCoHost: Boolean) {

            }

            override fun onSilentModeChanged(inSilentMode: Boolean) {

            }

            override fun onFollowHostVideoOrderChanged(follow: Boolean) {

            }

            override fun onAllowParticipantsStartVideoNotification(allow: Boolean) {
                MLog.i("onAllowParticipantsStartVideoNotification $allow")
            }

            override fun onAllowParticipantsRenameNotification(allow: Boolean) {
                MLog.i("onAllowParticipantsRenameNotification $allow")
            }

            override fun onAllowParticipantsUnmuteSelfNotification(allow: Boolean) {
                MLog.i("onAllowParticipantsUnmuteSelfNotification $allow")
            }

            override fun onAllowParticipantsShareWhiteBoardNotification(allow: Boolean) {
                MLog.i("onAllowParticipantsShareWhiteBoardNotification $allow")
            }

            override fun onSuspendParticipantsActivities() {
                MLog.i("onSuspendParticipantsActivities")
            }

            override fun onAllHandsLowered() {

            }

            override fun onSpotlightVideoChanged(userList: MutableList<Long>?) {

            }

            override fun onSpotlightVideoChanged(on: Boolean) {

            }

            override fun onJoinWebinarNeedUserNameAndEmail(inMeetingEventHandler: InMeetingEventHandler) {

            }

            override fun onUserAudioStatusChanged(userId: Long, audioStatus: AudioStatus?) {

            }

            override fun onFreeMeetingReminder(isHost: Boolean, canUpgrade: Boolean, isFirstGift: Boolean) {

            }

            override fun onFreeMeetingNeedToUpgrade(type: FreeMeetingNeedUpgradeType?, url: String?) {

            }

            override fun onFreeMeetingUpgradeToGiftFreeTrialStart() {

            }

            override fun onFreeMeetingUpgradeToGiftFreeTrialStop() {

            }

            override fun onFreeMeetingUpgradeToProMeeting() {

            }

            override fun onSinkMeetingVideoQualityChanged(quality: VideoQuality?, userId: Long) {

            }

            override fun onLocalVideoOrderUpdated(order: MutableList<Long>?) {

            }

            override fun onLocalRecordingPrivilegeRequested(handler: IRequestLocalRecordingPrivilegeHandler?) {
                MLog.i("onLocalRecordingPrivilegeRequested $handler")
            }

            override fun onRequestLocalRecordingPriviligeChanged(status: LocalRecordingRequestPrivilegeStatus?) {
                MLog.i("onRequestLocalRecordingPriviligeChanged $status")
            }

            override fun onMicrophoneStatusError(mobileRTCMicrophoneError: InMeetingAudioController.MobileRTCMicrophoneError) {

            }

            override fun onUserAudioTypeChanged(userId: Long) {

            }

            override fun onMyAudioSourceTypeChanged(type: Int) {

            }

            override fun onLocalRecordingStatus(userId: Long, status: RecordingStatus?) {

            }

            override fun onChatMsgDeleteNotification(messageId: String?, deleteBy: ChatMessageDeleteType?) {

            }

            override fun onHostVideoOrderUpdated(order: MutableList<Long>?) {

            }

            override fun onMeetingActiveVideo(userId: Long) {

            }

            override fun onUserNameChanged(userId: Long, name: String?) {

            }

            override fun onMeetingLeaveComplete(result: Long) {

            }

            override fun onUserNetworkQualityChanged(userId: Long) {

            }

            override fun onHostAskUnMute(userId: Long) {

            }

            override fun onHostAskStartVideo(userId: Long) {

            }

            override fun onActiveSpeakerVideoUserChanged(userId: Long) {

            }

            override fun onRecordingStatus(status: RecordingStatus?) {

            }

            override fun onSinkPanelistChatPrivilegeChanged(privilege: InMeetingChatController.MobileRTCWebinarPanelistChatPrivilege?) {

            }

            override fun onUserNamesChanged(userList: MutableList<Long>?) {

            }

            override fun onShareMeetingChatStatusChanged(enabled: Boolean) {
                MLog.i("onShareMeetingChatStatusChanged $enabled")
            }

            override fun onActiveVideoUserChanged(userId: Long) {

            }

            override fun onSinkAttendeeChatPriviledgeChanged(privilege: Int) {

            }

            override fun onClosedCaptionReceived(message: String?, senderId: Long) {

            }

            override fun onMeetingNeedCloseOtherMeeting(handler: InMeetingEventHandler?) {

            }

            override fun onSinkAllowAttendeeChatNotification(privilege: Int) {

            }

            // Gson serializes the id list as a JSON array, so joining users 5 and 9 logs
            // "onMeetingUserJoin: [5,9]" followed by the literal characters in the template.
            override fun onMeetingUserJoin(list: MutableList<Long>) {
                MLog.i("onMeetingUserJoin: ${Gson().toJson(list)}}")
            }

            override fun onMeetingUserLeave(list: MutableList<Long>) {
                MLog.i("onMeetingUserLeave: ${Gson().toJson(list)}}")
            }

            // Logs both flags, for example "needPassword:true needDisplayName:false" when only a
            // password is asked for.
            override fun onMeetingNeedPasswordOrDisplayName(needPassword: Boolean, needDisplayName: Boolean, inMeetingEventHandler: InMeetingEventHandler) {
                MeetingHelper.logInfo("needPassword:$needPassword needDisplayName:$needDisplayName")
            }

            override fun onMeetingFail(errorCode: Int, internalErrorCode: Int) {

            }

            override fun onChatMessageReceived(inMeetingChatMessage: InMeetingChatMessage) {

            }

            override fun onPermissionRequested(permissions: Array<out String>?) {

            }

            // The status name comes through the safe call, so a null status is logged as
            // "VideoStatus:null".
            override fun onUserVideoStatusChanged(userId: Long, videoStatus: VideoStatus?) {
                MeetingHelper.logInfo("onUserVideoStatusChanged userId:$userId VideoStatus:${videoStatus?.name}")
            }
        })
    }

    /**
     * Entry point for starting the SDK. The result always comes back through initCallback:
     * asynchronously through onZoomSDKInitializeResult on a first init, or synchronously from the
     * stored fields when ZoomSDK reports that it is already initialized.
     */
    @JvmStatic
    fun onCreate(ctx: MeetingContext, initCallback: McZoomCallback<Void>?) {
        McMeetingSdk.initCallback = initCallback
        val initialized = ZoomSDK.getInstance().isInitialized
        MeetingHelper.logInfo("ZoomSDK.getInstance().isInitialized：$initialized")
        if (!initialized) {
            // Logging and dump generation are enabled with a logSize of 5. The app key and secret
            // come from string resources through MeetingHelper, and raw video data uses the stack
            // memory mode.
            val params = ZoomSDKInitParams().apply {
                enableLog = true
                enableGenerateDump = true
                logSize = 5
                domain = "zoom.us"
                appKey = MeetingHelper.string(R.string.zoom_us_app_key)
                appSecret = MeetingHelper.string(R.string.zoom_us_app_secret)
                videoRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack
            }
            // Passes this object as the ZoomSDKInitializeListener, so the outcome is handled in
            // onZoomSDKInitializeResult and not here.
            ZoomSDK.getInstance().initialize(ctx.context(), this, params)
        } else if (loginMeetingSuccess) {
            McMeetingSdk.initCallback?.onInitSuccess()
        } else {
            McMeetingSdk.initCallback?.onInitFailed(loginMeetingError)
        }
    }

    override fun onZoomAuthIdentityExpired() {
        MeetingHelper.logError("onZoomAuthIdentityExpired in init")
    }

    /**
     * Turns the numeric result into the shared success flag or a localized error string, then
     * notifies initCallback. Only code 0 counts as success. Each of the other listed codes maps to
     * one string resource, and the "?: """ fallback keeps the field non-null when the resource
     * lookup yields null.
     */
    override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
        MeetingHelper.logInfo("onZoomSDKInitializeResult, errorCode=$errorCode, internalErrorCode=$internalErrorCode")
        when (errorCode) {
            0 -> {
                // The flag is set before initListeners runs, so the check below reports success
                // even if a later init attempt had recorded an error earlier.
                loginMeetingSuccess = true
                initListeners()
            }
            1 -> {
                loginMeetingError = MeetingHelper.string(R.string.zoom_us_error_invalid_arguments) ?: ""
            }
            2 -> {
                loginMeetingError = MeetingHelper.string(R.string.zoom_us_error_illegal_app_key_or_secret) ?: ""
            }
            3 -> {
                loginMeetingError = MeetingHelper.string(R.string.zoom_us_error_network_unavailable) ?: ""
            }
            4 -> {
                loginMeetingError = MeetingHelper.string(R.string.zoom_us_error_authret_client_incompatiblee) ?: ""
            }
            5 -> {
                loginMeetingError = MeetingHelper.string(R.string.zoom_us_error_authret_tokenwrong) ?: ""
            }
            99 -> {
                loginMeetingError = MeetingHelper.string(R.string.zoom_us_error_device_not_supported) ?: ""
            }
            100 -> {
                loginMeetingError = MeetingHelper.string(R.string.zoom_us_error_unknown) ?: ""
            }
        }
        // A failed result with a code outside the listed cases still reaches onInitFailed,
        // carrying whatever message was stored before. For example, an unknown code 7 after an
        // earlier code 3 repeats the network-unavailable text.
        if (loginMeetingSuccess) {
            initCallback?.onInitSuccess()
        } else {
            initCallback?.onInitFailed(loginMeetingError)
        }

    }
}
