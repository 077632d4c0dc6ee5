/*
 * Shows a one-to-one audio or video call screen, either as the caller waiting for an answer or as
 * the callee choosing to accept or reject. The companion starters put the peer uid, app key,
 * contact type and a create or join action into the intent. onCreate reads these, looks up the
 * peer's organization profile, draws the matching layout and, for the caller, asks the meeting
 * service to create the chat meeting. Instant-messaging meeting-chat events matched on meetingId
 * close the screen on end, timeout or refusal, or move into the meeting when the peer answers.
 * Ringing starts with the layout and is released in onDestroy.
 */
package com.drarezo.meeting.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.goertek.im.R
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.MeetingChatListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.meeting.model.MeetingDetail
import com.drarezo.meeting.model.MeetingMember
import com.drarezo.meeting.rest.MeetingApi
import com.drarezo.meeting.rest.request.MeetingChatCreateRequest
import com.drarezo.meeting.rest.request.MeetingRequest
import com.drarezo.meeting.utils.NoticeManager
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.connect.databinding.MeetingWaitingChatBinding
import com.branoro.core.impl.Organization
import com.branoro.glide.GlideUtil
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class McAudioVideoActivity : BaseActivity<BaseApplication>() {


    /**
     * 数据
     */
    private var contactType: Int = 0
    /**
     * Read from the intent in initData but not used anywhere else in this class.
     */
    private var sceneType: Int = 0
    /**
     * Defaults to the caller role, so an intent without CALL_ACTION behaves as a create.
     */
    private var callAction: Int = ACTION_CREATE
    /**
     * The callee gets this from the intent. The caller gets it only when createForChat succeeds,
     * and it stays null until then.
     */
    internal var meetingId: String? = null


    /**
     * UI
     */
    private lateinit var binding: MeetingWaitingChatBinding

    //caller
    private var touid: String? = null
    private var toAppKey: String? = null

    /**
     * Holds the create response. Only the caller path sets it, so on the callee side it stays
     * null.
     */
    private var mDetailData: MeetingDetail? = null

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return true
    }

    override fun hasActionbar(): Boolean {
        return false
    }

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MeetingWaitingChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before the profile lookup because the lookup needs touid. A null touid is sent
        // as an empty string.
        initData()
        //1.获取到用户信息,界面编辑需要

        Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), touid ?: "", BuildConfigHelper.appKey())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OrgObserver<OrganizationUser>(context) {
                    override fun onFailed(e: Throwable?) {
                        ToastUtils.showShort(baseContext, getString(R.string.mc_get_user_info_error))
                        finish()

                    }

                    // This lookup runs off the main thread. A null user skips the
                    // ringing UI and the create request, but the IM listener is still registered
                    // and the float flag still set.
                    override fun onSuccess(user: OrganizationUser?) {
                        // A null profile skips both the layout and the network step. A null name
                        // becomes an empty string in the member list.
                        if (user != null) {
                            doUIAction(user)
                            doNetAction(user.name ?: "")
                        }
                        initImListener()
                        NoticeManager.isShowFloat = true
                    }
                })
    }

    private fun doNetAction(name: String) {
        // Only the caller role sends a request here. The callee already has its meetingId from the
        // intent.
        when (callAction) {
            ACTION_CREATE ->
                //创建会议
                MeetingApi.client
                        .createForChat(MeetingChatCreateRequest().apply {
                            // The member list holds the local user first, then the peer under the
                            // name from the profile lookup.
                            this.members = ArrayList<MeetingMember>().apply {
                                this.add(MeetingMember(MucSdk.uid(), MucSdk.appKey(), MucSdk.curUserInfo().name))
                                this.add(MeetingMember(touid, toAppKey, name))
                            }
                            this.contactType = this@McAudioVideoActivity.contactType
                            // callType is fixed at 1. contactType is copied through unchanged, and
                            // showReceiveCallUI maps 1 to the audio icon and 2 to the video icon.
                            this.callType = 1
                            this.toId = touid
                        })
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer {
                                    if (it.success()) {
                                        meetingId = it.data.meetingId
                                        mDetailData = it.data
                                    } else {

                                        // Result code 80005 shows the in-meeting tip. Any other
                                        // failure shows the server's message. Both cases close the
                                        // screen.
                                        if (it.code == 80005) {
                                            ToastUtils.showShort(this@McAudioVideoActivity, R.string.meeting_tips_in_meeting)
                                            this@McAudioVideoActivity.finish()
                                        } else {
                                            ToastUtils.showShort(this@McAudioVideoActivity, it.msg)
                                            this@McAudioVideoActivity.finish()
                                        }
                                    }
                                },
                                Consumer {
                                    // A transport or parsing error logs the error, hides the tips
                                    // dialog, shows a generic server error and closes the screen.
                                    MLog.e(it)
                                    hideTipsDialog()
                                    ToastUtils.showShort(this, getString(R.string.ne_meeting_error_server))
                                    finish()
                                },
                                Action {
                                    // Completion only hides the dialog. The screen stays open and
                                    // waits for the instant-messaging events registered in
                                    // initImListener.
                                    hideTipsDialog()
                                }
                        )
        }
    }

    private fun doUIAction(user: OrganizationUser) {
        //开启铃声
        NoticeManager.ring()
        // The float flag is also set again in onSuccess after the listener is registered.
        NoticeManager.isShowFloat = true
        when (callAction) {
            ACTION_CREATE ->
                //展示等待接听界面
                showCallingWaitingUI(user)
            ACTION_JOIN ->
                //展示接电话界面
                showReceiveCallUI(user)
        }
    }

    private fun initData() {
        // touid and toAppKey identify the peer. On the callee side, TO_APP_KEY holds the local app
        // key that joinMeetingChat wrote.
        this.touid = intent.getStringExtra(TO_UID_KEY)
        this.toAppKey=intent.getStringExtra(TO_APP_KEY)
        this.sceneType = intent.getIntExtra(SCENE_TYPE_KEY, 0)
        this.contactType = intent.getIntExtra(CONTACT_TYPE_KEY, 0)
        this.callAction = intent.getIntExtra(ACTION_KEY, ACTION_CREATE)
        this.meetingId = intent.getStringExtra(MEETING_ID_KEY)
    }

    private fun initImListener() {
        //注册的监听
        MIMClient.registerListener(lifecycle, object : MeetingChatListener {
            override fun onMeetingChatEnd(message: IMMessage) {
                super.onMeetingChatEnd(message)
                val msgbody = JSONObject(message.body)
                // optString never returns null, so while meetingId is still null no end message
                // can match. Messages for other meetings are ignored.
                if (msgbody.optString("meetingId") == meetingId) {
                    finish()
                }
            }

            override fun onMeetingChatReceive(message: IMMessage) {
                super.onMeetingChatReceive(message)
                // This matches on the recipient uid rather than on meetingId. The meeting joined
                // is the one from the create response, so it is null when mDetailData was never
                // filled.
                if (MucSdk.uid() == message.toId) {
                    //跳转到会议
                    BaseMeetingActivity.joinMeetingOnline(context, mDetailData?.meetingId, null, false, contactType == 1, false)
                    this@McAudioVideoActivity.finish()
                }
            }

            override fun onMeetingChatTimeOut(message: IMMessage) {
                super.onMeetingChatTimeOut(message)
                // The same meetingId match as the end event, so a timeout for another call leaves
                // this screen open.
                if (JSONObject(message.body).optString("meetingId") == meetingId) {
                    finish()
                }
            }

            override fun onMeetingChatRefuse(message: IMMessage) {
                super.onMeetingChatRefuse(message)
                // A refusal from the peer closes the caller's waiting screen only when the meeting
                // ids agree.
                if (JSONObject(message.body).optString("meetingId") == meetingId) {
                    finish()
                }
            }

            // Only calls the default implementation. Creation events cause no action on this
            // screen.
            override fun onMeetingChatCreate(message: IMMessage) {
                super.onMeetingChatCreate(message)
            }

            override fun remove() {
                super.remove()
            }
        })
    }

    private fun showCallingWaitingUI(user: OrganizationUser) {
        binding.layAvChatHead.root.visibility = View.VISIBLE
        binding.layAvChatAudioWaiting.root.visibility = View.VISIBLE
        binding.layAvChatReceiveCall.root.visibility = View.GONE
        // The avatar is loaded by uid and appkey. The name falls back to the uid when the profile
        // has no name.
        GlideUtil.createContactHead(binding.layAvChatHead.ivUserHead, user.uid, user.appkey)
        binding.layAvChatHead.tvAvUserName.text = user.name ?: user.uid
        var msg: String = resources.getString(R.string.meeting_chat_waiting_audio_message)
        //2.设置提示语
        binding.layAvChatHead.tvAvAudioChatWaitingTips.text = msg
        //onclick按钮
        binding.layAvChatAudioWaiting.btnCancel.setOnClickListener({ _ ->
            MeetingApi.client
                    //拒绝-取消
                    .reject(MeetingRequest().apply { this.meetingId = this@McAudioVideoActivity.meetingId })
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer {
                            },
                            Consumer {
                                // A failed cancel logs the error and closes without a toast,
                                // unlike the callee's reject.
                                MLog.e(it)
                                finish()
                            },
                            Action {
                                // The screen closes when the reject call completes or fails.
                                finish()
                            }
                    )
        })


    }

    /**
     * The no-argument overload always passes false.
     */
    override fun showLoading() {
        showLoading(false)
    }

    /**
     * 接电话的UI,显示提升语
     */
    private fun showReceiveCallUI(user: OrganizationUser) {
        binding.layAvChatHead.root.visibility = View.VISIBLE
        binding.layAvChatAudioWaiting.root.visibility = View.GONE
        binding.layAvChatReceiveCall.root.visibility = View.VISIBLE
        GlideUtil.createContactHead(binding.layAvChatHead.ivUserHead, user.uid, user.appkey)
        binding.layAvChatHead.tvAvUserName.text = user.name ?: user.uid

        var msg = resources.getString(R.string.meeting_chat_invite_audio_tip)
        // Contact type 2 switches to the video tip and icon. Type 1 sets the audio icon. Any other
        // value, including the default 0, keeps the audio tip and the layout's own icon.
        when (contactType) {
            1 -> {
                msg = getString(R.string.meeting_chat_invite_audio_tip)
                binding.layAvChatReceiveCall.ivReceiveIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.av_chat_audio_float_receive))
            }
            2 -> {
                msg = getString(R.string.meeting_chat_invite_video_tip)
                binding.layAvChatReceiveCall.ivReceiveIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.av_chat_video_float_receive))
            }
        }
        binding.layAvChatHead.tvAvAudioChatWaitingTips.text = msg
        binding.layAvChatReceiveCall.btnReject.setOnClickListener {
            // The callee's reject passes the id straight through, where the caller's cancel wraps
            // it in a MeetingRequest.
            MeetingApi
                    //拒绝
                    .reject(meetingId)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer {
                            },
                            Consumer {
                                MLog.e(it)
                                hideTipsDialog()
                                ToastUtils.showShort(this, getString(R.string.ne_meeting_error_server))
                                finish()
                            },
                            Action {
                                // The callee's reject leaves the screen after the request
                                // completes or fails.
                                hideTipsDialog()
                                finish()
                            }
                    )
        }
        // Accept joins with the meetingId from the intent, and the flag is true only for contact
        // type 1. The screen then finishes so it is not left behind the meeting.
        binding.layAvChatReceiveCall.btnAccept.setOnClickListener {
            //加入会议
            BaseMeetingActivity.joinMeetingOnline(context, meetingId, null, false, contactType == 1, false)
            this@McAudioVideoActivity.finish()
        }
    }

    override fun onDestroy() {
        // The tips dialog is hidden and ringing released whichever path closed the screen.
        hideTipsDialog()
        NoticeManager.release()
        super.onDestroy()
    }


    //显示错误提示
    fun showErrorDialog(message: String?) {
        // Both the AlertDialog and its fragment are non-cancelable, so the OK button is the only
        // way out, and it finishes the activity.
        val dialog = AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                .setCancelable(false)
                .create()
        val frag: McDialogFragment = McDialogFragment.newInstance(dialog)
        frag.isCancelable = false
        frag.show(supportFragmentManager)
    }

    //颜色
    override fun getStatusBarColor(): Int {
        // The alpha byte is zero, so as an ARGB color this is fully transparent black.
        return 0x000000
    }

    companion object {
        /**
         * JvmField exposes these keys as plain static fields to Java callers.
         */
        @JvmField
        val TO_UID_KEY = "TO_UID_KEY"
        @JvmField
        val TO_APP_KEY = "TO_APP_KEY"

        @JvmField
        val MEETING_ID_KEY = "MEETING_ID"

        @JvmField
        val SCENE_TYPE_KEY = "SCENE_TYPE"

        @JvmField
        val CONTACT_TYPE_KEY = "CONTACT_TYPE"

        @JvmField
        val ACTION_KEY = "CALL_ACTION"

        //creator:主叫方
        private const val ACTION_CREATE = 1

        //joiner:被叫方-接收方
        private const val ACTION_JOIN = 2

        /**
         * Starter for the caller role. It always sets ACTION_CREATE and gives no meeting id,
         * because createForChat supplies one.
         */
        @JvmStatic
        @JvmOverloads
        fun createAudioVideoSingle(context: Context,
                                   touid: String,
                                   toAppKey:String,
                                   sceneType: Int,
                                   contactType: Int) {

            val bundle: Bundle = Bundle().apply {
                this.putString(TO_UID_KEY, touid)
                this.putString(TO_APP_KEY, toAppKey)
                this.putInt(SCENE_TYPE_KEY, sceneType)
                this.putInt(CONTACT_TYPE_KEY, contactType)
                this.putInt(ACTION_KEY, ACTION_CREATE)
            }
            val intent = Intent(context, McAudioVideoActivity::class.java).apply {
                this.putExtras(bundle)
                // The chat's call entry passes the application context.
                if (context !is Activity) this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        @JvmOverloads
        fun joinMeetingChat(context: Context,
                            touid: String?,
                            meetingId: String?,
                            contactType: Int?) {
            // Starter for the callee role. A null contactType is left out, so initData reads 0.
            // This starter adds no NEW_TASK flag.
            val bundle: Bundle = Bundle().apply {
                this.putString(TO_UID_KEY, touid)
                this.putString(TO_APP_KEY, MucSdk.appKey())
                this.putString(MEETING_ID_KEY, meetingId)
                if (contactType != null) {
                    this.putInt(CONTACT_TYPE_KEY, contactType)
                }
                this.putInt(ACTION_KEY, ACTION_JOIN)
            }
            val intent = Intent(context, McAudioVideoActivity::class.java).apply {
                this.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
