/*
 * Turns incoming meeting notices into an incoming-call invitation. handleMeetingCommonEvent or
 * handleUserInMeeting parses a NoticeInfo and passes it to showAnswerView, which filters it, and
 * show then checks the overlay permission, asking for it through a dialog when absent, before
 * invite starts InviteFloatService. The shared flags isShowFloat, isShowPermissionDialog and
 * meetingId describe the current invitation, and release resets all three, stops the ring and the
 * service, and cancels the pending timeout. ring plays a looping ringtone and posts message 1 to
 * handler, which calls release when it arrives 30 seconds later.
 */
package com.drarezo.meeting.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.drarezo.base.AppManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.biz.MeetingCommonListener.NoticeEvent
import com.drarezo.log.MLog
import com.drarezo.meeting.model.NoticeInfo
import com.drarezo.meeting.ui.InviteFloatService
import com.drarezo.meeting.ui.McAudioVideoActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.commonui.widget.floatwindow.FloatActivity
import com.branoro.commonui.widget.floatwindow.PermissionListener
import com.branoro.commonui.widget.floatwindow.PermissionUtil
import com.branoro.commonui.fragment.McDialogFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object NoticeManager {


    /**
     * Keeps permission dialogs from stacking; it is set when a dialog is shown and cleared by
     * either button or by release.
     */
    var isShowPermissionDialog = false

    @JvmStatic
    fun requestFloatPermissionDialog(activity: FragmentActivity, callback: FloatPermissionDialogCallback?) {
        // A request made while a dialog is already up is ignored, and its callback is never
        // invoked.
        if (!isShowPermissionDialog) {
            isShowPermissionDialog = true
            val dialog = AlertDialog.Builder(activity)
                    .setMessage(com.goertek.im.R.string.av_chat_float_permission_tips)
                    .setCancelable(false)
                    .setOnCancelListener {  }
                    .setNegativeButton(com.drarezo.meeting.R.string.cancel) { d, which ->
                        isShowPermissionDialog = false

                    }
                    .setPositiveButton(com.drarezo.meeting.R.string.ok) { d, which ->
                        isShowPermissionDialog = false
                        // The callback runs only after the overlay permission is actually granted;
                        // on failure the user only gets a toast and the notice is not shown.
                        FloatActivity.request(activity, object :PermissionListener {
                            override fun onSuccess() {
                                callback?.onSuccess()
                            }

                            override fun onFail() {
                                ToastUtils.showShort(activity,com.goertek.im.R.string.meeting_get_overlays_permission_failed)
                            }
                        })
                    }.create()
            // The dialog is wrapped in a fragment so it is shown through the activity's fragment
            // manager.
            val fragment = McDialogFragment.newInstance(dialog)
            fragment.setCancelable(false)
            fragment.show(activity.supportFragmentManager)
        }
    }


    /**
     * Handler built with the no-argument constructor binds to the Looper of the thread that first
     * initialises NoticeManager.
     */
    var handler: Handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Ring timeout reached
            if (msg.what == 1) {
                release()
            }
        }
    }
    @JvmStatic
    var isShowFloat: Boolean = false
    /**
     * Business id of the invitation being shown; withdrawal notices are compared against it, and
     * release clears it.
     */
    var meetingId : String ?= null

    @JvmStatic
    fun handleMeetingCommonEvent(activity: FragmentActivity, event: NoticeEvent) {
        // Parse and display errors are logged, and the bad notice is dropped.
        try{
            // Offline notices are dropped even when received, so only live notices can ring or
            // float.
            if (event.isReceived) {
                if (!event.notice.isOffline) {
                    val meetingNotice = Gson().fromJson(event.notice.body, NoticeInfo::class.java)
                    meetingNotice?.let {
                        meetingNotice.parse()
                        showAnswerView(activity,meetingNotice)
                    }
                }


            } else {
                removeNoticeView(event.notice)
            }
        }catch (e:Throwable){
            MLog.e(Exception(e))
        }

        // The sticky copy is removed only when it equals this event, so a newer sticky event of
        // the same class is left in place.
        if (EventBus.getDefault().getStickyEvent(event.javaClass) == event) {
            EventBus.getDefault().removeStickyEvent(event)
        }
    }


    @JvmStatic
    fun handleUserInMeeting(info:NoticeInfo?){
        try{
            val activity = AppManager.currentActivity()
            // With a null notice, no current activity, or an activity that is not a
            // FragmentActivity, the notice is silently dropped.
            if (info!=null&&activity!=null&&activity is FragmentActivity){
                info.parse()
                showAnswerView(activity,info)
            }
        }catch(e:Throwable){
            MLog.e(Exception(e))
        }

    }

    private fun invite(info: NoticeInfo){
        if (!isShowFloat){
                // Invitations whose extra uid is the current user are skipped; release first
                // clears any earlier invitation's ring, service and timeout.
                if (info.extraObj?.uid != MucSdk.uid()){
                    release()
                    val instance = ConnectApplication.getInstance()
                    InviteFloatService.show(instance, info)
                }
            }
    }



    private fun removeNoticeView(message: IMMessage){
        val obj = JSONObject(message.body)
        val sequence = obj.optString("businessId")
        val type = obj.optString("notifyType")
        // optString yields an empty string for a missing businessId, so such messages never
        // release anything.
        if (sequence.isNotEmpty()){
            if (sequence == meetingId){
                release()
            }
        }
    }

    private fun showRing() {
        CommonSoundPlayer.instance(ConnectApplication.getInstance()).play(CommonSoundPlayer.RingerTypeEnum.RING, true)
    }

    private fun  stopService(){
        val instance = ConnectApplication.getInstance()
        InviteFloatService.stop(instance)

    }


    /**
     * 必须在主线程调用,Service必须在主线程启动
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    @UiThread
    private fun show(activity: FragmentActivity, notice: NoticeInfo) {
        // With overlays allowed the invitation appears at once; otherwise it appears only if the
        // user grants the permission from the dialog.
        if(PermissionUtil.canDrawOverlays(activity)){
            invite(notice)
        }else{
            requestFloatPermissionDialog(activity, object :FloatPermissionDialogCallback{
                override fun onSuccess() {
                    invite(notice)
                }

            })
        }
    }

    fun release(){
        meetingId = null
        isShowFloat = false
        isShowPermissionDialog = false
        stopRing()
        stopService()
        // Removing the timeout message keeps a stale 30-second timer from releasing a later
        // invitation.
        handler.removeMessages(1)
    }

    /**
     * Each call posts another delayed message 1, so repeated calls without release leave several
     * timeouts pending.
     */
    fun ring(){
        showRing()
        // Release automatically after 30 seconds
        handler.sendEmptyMessageDelayed(1,30000)
    }

    fun stopRing(){
        CommonSoundPlayer.instance(ConnectApplication.getInstance()).stop()
    }


    /**
     * Filters run in order: an invitation already floating, empty extra data, missing overlay
     * permission, then the sender being the current user. Any exception is logged and the notice
     * dropped.
     */
    private fun showAnswerView(activity: FragmentActivity, meetingNotice: NoticeInfo) {
        try {
            if (isShowFloat) {
                return
            }
            if (meetingNotice.extra.isNullOrEmpty()) {
                return
            }
            if(!PermissionUtil.canDrawOverlays(activity)){
                // Without the overlay permission, only a notice with contact type 1 and parsed
                // extra data leads anywhere: it opens McAudioVideoActivity directly. All other
                // notices are dropped.
                if (meetingNotice.getContactType() == 1 && meetingNotice.extraObj != null) {

                    McAudioVideoActivity.joinMeetingChat(activity, meetingNotice.extraObj?.uid, meetingNotice.extraObj?.meetingId, meetingNotice.extraObj?.contactType)

                }
                return
            }

            // 忽略自己的通知
            if (meetingNotice.notifyType != 1 && meetingNotice.extraObj != null) {
                // Notices with notifyType 1 skip this check here, though invite still drops them
                // when the uid matches the current user.
                if (MucSdk.uid() == meetingNotice.extraObj?.uid ?: null) {
                    return
                }
            }

            show(activity,meetingNotice)
        } catch (ex: Exception) {
            MLog.e(ex)
        }

    }



    /**
     * Invoked once the overlay permission has been granted from the permission dialog.
     */
    interface FloatPermissionDialogCallback {

        fun onSuccess()
    }
}
