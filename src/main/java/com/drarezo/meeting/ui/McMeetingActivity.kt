/*
 * Turns a meeting intent into a running meeting. onCreate waits for the SDK init check.
 * afterCreateView then routes the request by intent action or params.action, asks for runtime and
 * overlay permissions, and afterGrantPermissions validates the configuration before checking
 * whether the user is already in a meeting. loginOrExecuteMeeting gets account info or initialises
 * the SDK for the current MeetingType. execute then sends the request down a create, invite or
 * join flow against MeetingApi, and each flow ends in joinSdkMeeting or finish. The shared params
 * object is read from the intent first and then filled by each server response, so later steps
 * rely on earlier ones having set meetingId, mxMeetingId and password.
 */
package com.drarezo.meeting.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.log.MLog
import com.drarezo.meeting.GoerMeetingTool
import com.drarezo.meeting.MeetingCallback
import com.drarezo.meeting.MeetingParams
import com.drarezo.meeting.MeetingSdk
import com.drarezo.meeting.MeetingTool
import com.drarezo.meeting.MeetingType
import com.drarezo.meeting.callback.MeetingEvent
import com.drarezo.meeting.model.AccountInfo
import com.drarezo.meeting.rest.MeetingApi
import com.drarezo.meeting.rest.request.MeetingChatCreateRequest
import com.drarezo.meeting.rest.request.MeetingEndRequest
import com.drarezo.meeting.rest.request.MeetingInviteRequest
import com.drarezo.meeting.rest.request.MeetingJoinRequest
import com.drarezo.meeting.utils.BizHelper
import com.drarezo.meeting.utils.ZhumuHelper
import com.drarezo.util.NetworkUtils
import com.drarezo.util.RomUtils
import com.drarezo.util.ToastUtils
import com.branoro.core.impl.Organization
import com.branoro.utils.AppUtil
import com.branoro.utils.OrgUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class McMeetingActivity : BaseMeetingActivity() {
    /**
     * Runs only from onInitSuccess in onCreate. Every early exit calls finish before any content
     * view is set.
     */
    private fun afterCreateView() {
        if (isMeetingInviteAction) {
            // The invite path returns before params is assigned, which is why
            // isMeetingInviteAction is checked first here and again in the finish override.
            inviteOther(this, MeetingSdk.currentMeetingId(), MeetingSdk.currentMxMeetingId())
            finish()
            return
        }
        // Precondition: the intent must carry a MeetingParams under this key. This line sits
        // outside the try below, so a missing or wrongly typed extra throws here.
        params = intent.getSerializableExtra("extra_meeting_params") as MeetingParams
        MLog.d(params)

        // Action 8 always returns to the current meeting, while action 9 does so only when the SDK
        // reports IN_MEETING; both leave without asking for permissions.
        if (params.action == 8) {
            MeetingSdk.returnMeeting()
            finish()
            return
        }

        if (params.action == 9) {
            if (MeetingSdk.currentMeetingStatus() == MeetingSdk.MeetingStatus.IN_MEETING) {
                MeetingSdk.returnMeeting()
            }
            finish()
            return
        }

        setContentView(CoordinatorLayout(this@McMeetingActivity))
        // The try only guards setting up the subscription; a synchronous throw while building it
        // finishes the activity.
        try {
            //需要存储权限
            RxPermissions(this.activity)
                    .requestEachCombined(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ permission ->
                        if (permission.granted) {
                            //所有权限允许
                            if (!RomUtils.checkFloatWindowPermission(this)) {
                                //检测是否有悬浮窗权限
                                showFloatPermissionDialog()
                            } else {
                                // Action 7 only wants the floating meeting window, so it skips the
                                // login and meeting flow.
                                if (isMinMeetingWindowRequest) {
                                    showFloatWindow()
                                } else {
                                    afterGrantPermissions()
                                }
                            }
                        } else {
                            // requestEachCombined emits one Permission whose name joins all
                            // requested names with ", ", so it is split back here. The first
                            // permission that is denied and has no rationale to show leads to the
                            // settings dialog. If every denied one can still show a rationale, no
                            // dialog appears and the activity stays open.
                            for (permissionItem in permission.name.split(", ").toTypedArray()) {
                                if (ContextCompat.checkSelfPermission(this@McMeetingActivity.activity, permissionItem) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this@McMeetingActivity.activity, permissionItem)) {
                                    MeetingSdk.context()?.showPermissionSettingDialog(supportFragmentManager, permissionItem)
                                    return@subscribe
                                }
                            }
                        }
                    }) { t ->
                        MLog.e(t)
                        // An error in the permission stream ends the activity as well.
                        finish()
                    }
            // Set once the request is subscribed; onDestroy clears it.
            MeetingTool.isMeetingActivityShow = true
        } catch (t: Throwable) {
            finish()
        }


    }

    /**
     * Checks run in a fixed order: NE app key, BIZ channel id and key, SDK init, access token,
     * uid, display name. The first empty value shows its error dialog and stops the flow.
     */
    private fun afterGrantPermissions() {
        if (MeetingTool.getMeetingType() == MeetingType.NE_MEETING) {
            if (TextUtils.isEmpty(MeetingSdk.context()?.neAppkey())) {
                showErrorDialog(getString(R.string.ne_meeting_error_appkey_empty))
                return
            }
        }

        if (MeetingTool.getMeetingType() == MeetingType.BIZ_VIDEO) {
            if (TextUtils.isEmpty(MeetingSdk.context()?.bizChannelId())) {
                showErrorDialog(getString(R.string.meeting_biz_channel_id_is_empty))
                return
            }
            if (TextUtils.isEmpty(MeetingSdk.context()?.bizSdkKey())) {
                showErrorDialog(getString(R.string.meeting_biz_key_is_empty))
                return
            }
        }

        if (!MeetingSdk.initSuccess()) {
            showErrorDialog(getString(R.string.meeting_video_init_error))
            return
        }
        try {
            if (TextUtils.isEmpty(MeetingSdk.context()?.accessToken())) {
                showErrorDialog(getString(R.string.ne_meeting_error_access_token_is_null))
                return
            }
            if (TextUtils.isEmpty(MeetingSdk.context()?.uid())) {
                showErrorDialog(getString(R.string.ne_meeting_error_uid_is_null))
                return
            }
            if (TextUtils.isEmpty(MeetingSdk.context()?.displayName())) {
                showErrorDialog(getString(R.string.ne_meeting_error_name_is_null))
                return
            }

            // With checkInMeeting off, the flow goes straight to login or execute. With it on,
            // each meeting type has its own way to learn whether the user is already in a meeting.
            if (params.checkInMeeting) {
                when (MeetingTool.getMeetingType()) {
                    MeetingType.ZOOM_US, MeetingType.NE_MEETING -> {
                        //检测是否在会议中
                        MeetingSdk.currentMeetingInfo(object : MeetingCallback(this, "") {
                            // Reaching onSuccess means the SDK reports no running meeting, so the
                            // normal flow continues.
                            override fun onSuccess(token: Void?) {
                                loginOrExecuteMeeting()
                            }

                            override fun inMeeting(meetingId: String?) {
                                // Rejoining the same meeting id just brings it back to the front.
                                // A different id only shows the in-meeting toast and leaves this
                                // activity open.
                                if (params.meetingId == meetingId) {
                                    MeetingSdk.returnMeeting()
                                    this@McMeetingActivity.finish()
                                } else {
                                    toastInMeeting(meetingId)
                                }
                            }
                        })
                    }
                    MeetingType.BIZ_VIDEO -> {
                        //获取当前服务端的会议状态
                        MeetingApi.client.currentMeeting()
                                .subscribeOn(AppUtil.chatPool())
                                .doOnSubscribe { if (!isShowing) showLoading(false) }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // Only the first entry of the server list counts. A non-blank
                                    // extra means a meeting is in progress: its extra is parsed
                                    // into params and BizHelper takes over instead of creating or
                                    // joining.
                                    val meetingId = it.data.firstOrNull()
                                    if (meetingId != null && !meetingId.extra.isNullOrBlank()) {
                                        //在会议中的处理流程
                                        BizHelper.parseBizStartInfo(meetingId.extra, params)
                                        params.meetingId = meetingId.meetingId
                                        hideTipsDialog()
                                        BizHelper.bizInMeeting(this@McMeetingActivity)
                                    } else {
                                        //不在会议中的处理流程
                                        loginOrExecuteMeeting()
                                    }
                                }, {
                                    // A failed status query does not block the user; it falls
                                    // through to the normal login path.
                                    MLog.e(it)
                                    loginOrExecuteMeeting()
                                })
                    }
                    // ZHUMU_VIDEO skips the in-meeting check. Any other type takes the empty else
                    // branch and nothing further happens.
                    MeetingType.ZHUMU_VIDEO -> loginOrExecuteMeeting()
                    else -> {}
                }
            } else {
                loginOrExecuteMeeting()
            }
        } catch (e: Exception) {
            // Any exception thrown by the checks above shows the generic account-info error.
            MLog.e(e)
            showErrorDialog(getString(R.string.ne_meeting_error_account_info))
        }
    }

    /**
     * For actions 1, 4 and 5, the preset params.selectUids are merged into the chosen lists. Each
     * added uid gets exactly one name, so uids and names stay index-aligned. The name is the org
     * show name, else user.name, else the uid itself. A failed lookup, including an empty result
     * that makes get(0) throw, also falls back to the uid. Example: uids [a], selectUids [a, b]
     * where b has name X and no show name gives uids [a, b] and one added name X. Action 6 invites
     * instead, and other actions do nothing.
     */
    @SuppressLint("CheckResult")
    private fun handleSelectMemberResult(uids: ArrayList<String>, names: ArrayList<String>, groupIds: ArrayList<String>) {
        when (params.action) {
            1, 4, 5 -> {
                //需要添加预设成员
                params.selectUids?.let {
                    for (uid in it) {
                        if (!uids.contains(uid)) {
                            uids.add(uid)
                            try {
                                val user = Organization.getInstance(this).getUsersByIds(uid).get(0)
                                if (!TextUtils.isEmpty(user.name)) {
                                    val showName = OrgUtils.getShowName(user)
                                    if (showName.isNullOrEmpty()) {
                                        names.add(user.name)
                                    } else {
                                        names.add(showName)
                                    }
                                } else {
                                    names.add(uid)
                                }
                            } catch (e: Exception) {
                                names.add(uid)
                            }

                        }
                    }
                }
                requestCreateMeeting(uids, names, groupIds)
            }
            6 -> {
                requestInviteMeeting(uids, names, groupIds)
            }
        }
    }


    /**
     * True when the intent action equals the package name plus ".intent.action.MeetingInvite"; a
     * null intent gives false.
     */
    private val isMeetingInviteAction: Boolean
        get() {
            if (intent != null && "$packageName.intent.action.MeetingInvite" == intent.action) {
                return true
            }
            return false
        }

    /**
     * Reads params, so it is only valid after afterCreateView has assigned it.
     */
    private val isMinMeetingWindowRequest: Boolean
        get() = params.action == 7

    /**
     * Used on the NE_MEETING path only. A failure stores a message such as "[401]denied" in
     * MeetingSdk.loginErrorMsg and shows it. Success sets the shared loginSuccess flag, so later
     * calls to loginOrExecuteMeeting go straight to execute.
     */
    private fun loginMeeting(info: AccountInfo) {
        MeetingSdk.login(this, info.accountId, info.accountToken, object : MeetingCallback(context, getString(R.string.ne_meeting_login)) {

            override fun onFailed(errorCode: Int, errorMsg: String) {
                super.onFailed(errorCode, errorMsg)
                hideTipsDialog()
                MeetingSdk.loginErrorMsg = "[${errorCode}]${errorMsg}"
                showErrorDialog(MeetingSdk.loginErrorMsg)
            }

            override fun onSuccess(token: Void?) {
                super.onSuccess(token)
                MeetingSdk.loginSuccess = true
                hideTipsDialog()
                execute()
            }
        })
    }

    /**
     * A cached login skips all account work. ZOOM_US, ZHUMU_VIDEO and NE_MEETING first fetch
     * account info and push it into the SDK and accountInfo. After that, NE logs in, ZOOM executes
     * at once, and ZHUMU hands the login to ZhumuHelper. BIZ_VIDEO instead initialises the SDK and
     * executes only once init succeeds.
     */
    @SuppressLint("CheckResult")
    private fun loginOrExecuteMeeting() {
        if (MeetingSdk.loginSuccess) {
            execute()
        } else {
            when (MeetingTool.getMeetingType()) {
                MeetingType.ZOOM_US, MeetingType.ZHUMU_VIDEO, MeetingType.NE_MEETING -> {
                    // bindToLifecycle disposes the request if the activity is destroyed before the
                    // response arrives.
                    MeetingApi.client.getAccountInfo()
                            .doOnSubscribe {
                                if (!isShowing) showLoading(false)
                            }
                            .subscribeOn(Schedulers.io())
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (it.success()) {
                                    MeetingSdk.refreshAccountInfo(it.data)
                                    accountInfo = it.data
                                    when (MeetingTool.getMeetingType()) {
                                        MeetingType.NE_MEETING -> loginMeeting(it.data)
                                        MeetingType.ZOOM_US -> execute()
                                        MeetingType.ZHUMU_VIDEO -> ZhumuHelper.zhuMuLogin(this, it.data)
                                        else -> {
                                            MLog.e("Unknown meetingType ${MeetingTool.getMeetingType().name}")
                                            finish()
                                        }
                                    }
                                    hideTipsDialog()
                                } else {
                                    hideTipsDialog()
                                    // A non-success response reports the server code and message
                                    // and stops the flow.
                                    showError(it.code, it.msg)
                                }
                                MLog.i("getAccountInfo code = ${it.code}, msg = ${it.msg}")
                            }) {
                                hideTipsDialog()
                                MLog.e(it)
                                showErrorDialog(getString(R.string.ne_meeting_error_account_info))
                            }
                }
                MeetingType.BIZ_VIDEO -> {
                    // Failed initialisation only shows the message; the flow stops there.
                    MeetingSdk.onCreate(object : MeetingCallback(this@McMeetingActivity, "") {
                        override fun onInitSuccess() {
                            super.onInitSuccess()
                            execute()
                        }

                        override fun onInitFailed(message: String) {
                            super.onInitFailed(message)
                            showErrorDialog(message)
                        }
                    })
                }
                else -> {}
            }
        }
    }


    /**
     * Opens the member chooser through an implicit intent named after the package. The result
     * comes back in onActivityResult under requestCode with the uids, names and groupIds extras.
     * The extras ask for at least one member, in multi-select with no cancel, excluding groups and
     * the current user.
     */
    private fun memberSelector(actionType: Int, requestCode: Int) {
        val chooseIntent = Intent(packageName + ".ChooseActivity")
        chooseIntent.putExtra("actionType", actionType)
        chooseIntent.putExtra("canChooseGroup", false)
        chooseIntent.putExtra("isSingle", false)
        chooseIntent.putExtra("mimSelectedCount", 1)
        chooseIntent.putExtra("forceMulti", true)
        chooseIntent.putExtra("cancelAble", false)
        chooseIntent.putExtra("canChooseOwn", false)
        chooseIntent.putExtra("title", getString(R.string.ne_meeting_select_create_meeting))
        // Action 4 additionally marks the chooser as coming from a single chat.
        if (params.action == 4) {
            chooseIntent.putExtra("singleChat", true)
        }

        // Preset uids arrive preselected. When started from a group, the group id scopes the
        // chooser to that group's recent members.
        if (params.selectUids != null) {
            chooseIntent.putExtra("selectedItems", params.selectUids!!.toTypedArray())
        }
        // 群中发起视频会议
        if (params.startEntiy?.groupId != null) {
            chooseIntent.putExtra("groupId", params.startEntiy?.groupId)
            chooseIntent.putExtra("groupRecent", true)
            chooseIntent.putExtra("recentTeamID", params.startEntiy?.groupId)
        }
        this.startActivityForResult(chooseIntent, requestCode)
    }

    /**
     * Builds the member list and sends a create request with fixed type codes and no target id.
     * Success copies the new ids and password into params, parses the extra field, and joins
     * through the SDK. Code 80005 shows the in-meeting toast and, if the response names a meeting,
     * ends it on the server, which also finishes the activity.
     */
    @SuppressLint("CheckResult")
    private fun requestCreateMeeting(uids: ArrayList<String>, names: ArrayList<String>, groupIds: ArrayList<String>) {
        //发起视频会议，通知别人加入会议
        Observable.fromCallable { MeetingTool.getMembers(uids, names, groupIds) }
                .doOnSubscribe { showLoading(false) }
                .flatMap {
                    val request = MeetingChatCreateRequest()
                    request.members = it
                    request.sceneType = 2
                    request.contactType = 2
                    request.callType = 2
                    request.toId = null
                    MeetingApi.client.createForChat(request)
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        //会议创建成功，开始加入会议
                        params.mxMeetingId = it.data.id
                        params.meetingId = it.data.meetingId
                        params.password = it.data.password
                        BizHelper.parseBizStartInfo(it.data.extra, params)
                        joinSdkMeeting()
                    } else {
                        //会议创建失败
                        hideTipsDialog()
                        if (it.code == 80005) {
                            toastInMeeting(null)
                            it.data.meetingId?.let {
                                //尝试结束会议
                                requestEndMeeting(it, false)
                            }
                        } else {
                            showError(it.code, it.msg)
                        }
                    }

                }) {
                    //会议创建失败
                    MLog.e(it)
                    // A network or parse error is shown with the fixed code 1000 and a generic
                    // server message.
                    hideTipsDialog()
                    showError(1000, getString(R.string.ne_meeting_error_server))
                }
    }

    /**
     * The member list has the current user removed before inviting into params.meetingId.
     * doFinally returns to the running meeting whether the invite succeeds, fails or is disposed.
     * Only success finishes this activity here.
     */
    @SuppressLint("CheckResult")
    private fun requestInviteMeeting(uids: ArrayList<String>, names: ArrayList<String>, groupIds: ArrayList<String>) {
        //已经在会议中，邀请其他加入会议
        Observable.fromCallable { MeetingTool.getMembers(uids, names, groupIds) }
                .doOnSubscribe {
                    if (!isShowing) showLoading(false)
                }
                .doOnNext {
                    if (it != null) {
                        //过滤自己
                        it.removeAll { member -> member.uid == MeetingSdk.uid() }
                    }

                }
                .flatMap {
                    val request = MeetingInviteRequest()
                    request.members = it
                    request.meetingId = params.meetingId
                    MeetingApi.client.invite(request)
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    MeetingSdk.returnMeeting()
                }
                .subscribe({
                    if (it.success()) {
                        ToastUtils.showShort(baseContext, R.string.ne_meeting_invite_success)
                        finish()
                    } else {
                        hideTipsDialog()
                        showError(it.code, it.msg)
                    }
                }) {
                    MLog.e(it)
                    hideTipsDialog()
                    showError(1000, getString(R.string.ne_meeting_error_server))
                }
    }

    /**
     * Joins params.meetingId on the server first. If the current user is among the presiders, the
     * extra field is parsed into params. doFinally hides the loading dialog when the request
     * stream ends or is disposed.
     */
    @SuppressLint("CheckResult")
    private fun requestJoinMeeting() {
        //根据参数加入一个会议即时
        val request = MeetingJoinRequest().apply {
            this.meetingId = params.meetingId
        }
        MeetingApi.client.join(request)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    if (!isShowing) showLoading(false)
                }
                .doFinally {
                    hideTipsDialog()
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    MLog.d("join meeting code = ${it.code}, msg = ${it.msg}")
                    if (it.success()) {
                        //会议加入成功，开始加入会议
                        params.mxMeetingId = it.data.id
                        params.password = it.data.password
                        if (it.data.presiders?.any { el -> el?.uid == MeetingSdk.uid() } == true) {
                            //自己的召集人，解析额外的扩展字段
                            BizHelper.parseBizStartInfo(it.data.extra, params)
                        }
                        // When joinUrl is recognised as a meeting URL, later server errors are
                        // ignored and any password in the URL replaces the server's one.
                        val result = GoerMeetingTool.checkUrl(params.joinUrl)
                        if (result.isMeetingUrl) {
                            params.ingoreJoinError = true
                            if (null != result.meetingPwd) {
                                params.password = result.meetingPwd
                            }
                        }
                        joinSdkMeeting()
                    } else {
                        //会议加入失败
                        hideTipsDialog()
                        // With ingoreJoinError already set, a server failure still joins through
                        // the SDK, using meetingId in place of the server id that was never
                        // returned.
                        if (params.ingoreJoinError) {
                            params.mxMeetingId = params.meetingId
                            joinSdkMeeting()
                        } else {
                            // Code 80005 is shown as the in-meeting toast rather than as a server
                            // error.
                            if (it.code == 80005) {
                                toastInMeeting(null)
                            } else {
                                showError(it.code, it.msg)
                            }
                        }
                    }

                }) {
                    MLog.e(it)
                    hideTipsDialog()
                    showError(1000, getString(R.string.ne_meeting_error_server))
                }
    }

    /**
     * Used for action 6. mxMeetingId must be non-null, or the !! throws. The server's member uids,
     * skipping null or blank ones, become params.selectUids so they show as preselected. The
     * chooser result then leads to requestInviteMeeting via handleSelectMemberResult.
     */
    @SuppressLint("CheckResult")
    private fun requestMeetingDetail() {
        //根据参数获取会议详情
        MeetingApi.client.detail(params.mxMeetingId!!)
                .doOnSubscribe { if (!isShowing) showLoading(false) }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideTipsDialog()
                    if (it.success()) {
                        //预先邀请参会人
                        params.meetingId = it.data.meetingId
                        params.password = it.data.password
                        val uids = ArrayList<String>()
                        it.data.members?.forEach { member ->
                            val uid = member?.uid
                            if (uid != null && !uid.isBlank()) {
                                uids.add(uid)
                            }
                        }
                        params.selectUids = uids
                        //邀请其他参加视频会议
                        selectMember(13, 300)
                    } else {
                        showError(it.code, it.msg)
                    }
                }) {
                    MLog.e(it)
                    hideTipsDialog()
                    showError(1000, getString(R.string.ne_meeting_error_server))
                }
    }

    /**
     * Called from finish, so every exit during an action 6 flow brings the user back to the
     * running meeting.
     */
    private fun returnMeetigWhenInviteException() {
        //邀请其他时发生异常，返回会议
        if (params.action == 6) {
            MeetingSdk.returnMeeting()
        }
    }

    /**
     * When params asks for Wi-Fi and none is connected, the user must confirm first. OK opens the
     * chooser and Cancel finishes the activity, while closing the dialog does neither.
     */
    private fun selectMember(selectActionType: Int, requestCode: Int) {
        val listener = { memberSelector(selectActionType, requestCode) }
        if (params.checkWifiConnected && !NetworkUtils.isWifiConnected(this)) {
            val dialog = TipsDialogFragment.newInstance(getString(R.string.ne_meeting_create_network_tip), getString(android.R.string.ok), getString(android.R.string.cancel))
            dialog.setOnPositiveClickListener(DialogInterface.OnClickListener { _, _ ->
                listener()
            })
            dialog.setOnNegativeClickListener(DialogInterface.OnClickListener { _, _ ->
                finish()
            })
            dialog.setOnCloseListener {
            }
            dialog.show(supportFragmentManager)
        } else {
            listener()
        }
    }

    /**
     * Entry point after login or init. Example: action 5 hides the loading dialog and opens the
     * chooser with type 13 and request code 300. Actions 1 and 4 create at once from the preset
     * uids, starting from empty lists. Action 6 loads the meeting detail, and actions 2, 3 and 10
     * join by id. Any other value shows an error.
     */
    fun execute() {
        params.displayName = MeetingSdk.context()?.displayName()
        when (params.action) {
            1, 4 -> {
                //使用预设成员创建会议
                handleSelectMemberResult(arrayListOf(), arrayListOf(), arrayListOf())
            }
            5 -> {
                //选择参会人后创建会议
                hideTipsDialog()
                selectMember(13, 300)
            }
            6 -> {
                //检查参数选择当前会议的参会人员信息
                requestMeetingDetail()
            }
            2, 3, 10 -> {
                //直接根据参数加入一个会议
                requestJoinMeeting()
            }
            else -> {
                hideTipsDialog()
                showErrorDialog("Invalid params action")
            }
        }
    }

    /**
     * On the invite intent path params was never assigned, so the cleanup that reads params.action
     * is skipped there. Errors in the cleanup are swallowed so that super.finish always runs.
     */
    override fun finish() {
        try {
            if (!isMeetingInviteAction) {
                hideTipsDialog()
                returnMeetigWhenInviteException()
            }
        } catch (e: Throwable) {

        }

        super.finish()
    }

    /**
     * Releases SDK state before every join, then reacts to the SDK callbacks. An SDK end event is
     * reported to the server, which then finishes this activity through requestEndMeeting.
     */
    fun joinSdkMeeting() {
        MeetingSdk.release()
        MeetingSdk.join(baseContext, params, object : MeetingCallback(this, getString(R.string.ne_meeting_join)) {
            override fun endMeeting(meetingId: String?) {
                super.endMeeting(meetingId)
                if (meetingId != null) {
                    requestEndMeeting(meetingId, false)
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                super.onFailed(errorCode, errorMsg)
                hideTipsDialog()
                // Error -6 on BIZ_VIDEO or ZOOM_US means the in-meeting toast. Error 9 on
                // BIZ_VIDEO is treated as success but still ends the meeting on the server. Any
                // error on ZHUMU_VIDEO is reported as success and just finishes.
                if (((MeetingTool.getMeetingType() == MeetingType.BIZ_VIDEO) || (MeetingTool.getMeetingType() == MeetingType.ZOOM_US)) && errorCode == -6) {
                    toastInMeeting(params.meetingId)
                } else if (MeetingTool.getMeetingType() == MeetingType.BIZ_VIDEO && errorCode == 9) {
                    MeetingEvent.success(params.meetingId)
                    params.meetingId?.let {
                        requestEndMeeting(it, false)
                    }
                    finish()
                } else if (MeetingTool.getMeetingType() == MeetingType.ZHUMU_VIDEO) {
                    MeetingEvent.success(params.meetingId)
                    finish()
                } else {
                    showError(errorCode, errorMsg)
                }
            }

            override fun onIdle() {
                super.onIdle()
                // Idle closes every McMeetingActivity in the app stack, not just this one.
                for (activity in AppManager.getActivityStack()) {
                    if (activity is McMeetingActivity) {
                        activity.finish()
                    }
                }
            }

            override fun onMinimized() {
                super.onMinimized()
                // A minimised meeting hands the meeting id to minimizedMeeting and closes this
                // activity.
                minimizedMeeting(this@McMeetingActivity.activity, params.meetingId)
                hideTipsDialog()
                finish()
            }

            override fun onSuccess(token: Void?) {
                super.onSuccess(token)
                hideTipsDialog()
                MeetingEvent.success(params.meetingId)
                finish()
            }
        })
    }

    /**
     * The overlay-permission result is judged by actually checking the permission, not by
     * resultCode, and is handled before the RESULT_OK check. With the permission, action 7 shows
     * the floating window and other actions continue from afterGrantPermissions; without it, the
     * activity finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RomUtils.ALERT_WINDOW_REQUEST_CODE) {
            if (RomUtils.checkFloatWindowPermission(this)) {
                if (isMinMeetingWindowRequest) {
                    showFloatWindow()
                } else {
                    afterGrantPermissions()
                }
            } else {
                finish()
            }
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 300 is the member chooser. Missing lists become empty ones so
                // handleSelectMemberResult always gets non-null lists.
                300 -> {
                    //选好参会人以后
                    if (data != null) {
                        val uids = data.getStringArrayListExtra("uids") ?: ArrayList()
                        val names = data.getStringArrayListExtra("names") ?: ArrayList()
                        val groupIds = data.getStringArrayListExtra("groupIds") ?: ArrayList()
                        handleSelectMemberResult(uids, names, groupIds)
                    }
                }
                // Request code 301 only finishes, and only when result data is present.
                301 -> {
                    if (data != null) {
                        finish()
                    }
                }
            }
        } else {
            // Any result other than RESULT_OK, such as a chooser closed without choosing, ends the
            // activity.
            finish()
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing from the intent is handled until the SDK init check answers. A failure shows a
        // toast with the message and finishes.
        checkZoomSdkInit(object : MeetingCallback(context, McMeetingActivity::class.java.getName()) {
            override fun onInitFailed(message: String) {
                ToastUtils.showShort(this@McMeetingActivity, message)
                finish()
            }

            override fun onInitSuccess() {
                afterCreateView()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set once the permission request is subscribed in afterCreateView.
        MeetingTool.isMeetingActivityShow = false
    }

    /**
     * Ends the meeting on the server and always finishes the activity afterwards, whether the call
     * succeeds or fails; failures are only logged. With isShowLoading, a loading dialog is shown
     * during the request and the meeting-ended toast after success.
     */
    fun requestEndMeeting(meetingId: String, isShowLoading: Boolean) {
        val meeting = MeetingEndRequest()
        meeting.meetingId = meetingId
        if (isShowLoading) {
            MeetingApi.client.end(meeting)
                    .doOnSubscribe { showLoading(false) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { finish() }
                    .subscribe({ _ ->
                        MLog.d("End meeting success meetingId = $meetingId")
                        ToastUtils.showShort(context, R.string.meeting_meeting_ended)
                    }) { t -> MLog.e(t) }
        } else {
            // Silent variant used from the create-conflict and SDK callbacks: no loading dialog
            // and no toast.
            MeetingApi.client.end(meeting)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { finish() }
                    .subscribe({ _ ->
                        MLog.d("End meeting success meetingId = $meetingId")
                    }) { t -> MLog.e(t) }
        }
    }
}
