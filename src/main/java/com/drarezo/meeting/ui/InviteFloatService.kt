/*
 * A foreground service that shows an incoming meeting invitation as a floating window. show()
 * starts it with a NoticeInfo extra, and onCreate puts it in the foreground and creates the window
 * helper. Each onStartCommand then either hands off to NoticeManager.release() or parses the
 * invitation and draws the window. Answer joins the meeting with the chosen mute states, and
 * refuse sends a reject request; both remove the window and call NoticeManager.release(). Drawing
 * the window also writes the meeting id and the isShowFloat flag into NoticeManager and starts its
 * ring, so that shared object tracks the active invitation.
 */
package com.drarezo.meeting.ui

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.goertek.im.R
import com.drarezo.meeting.model.NoticeInfo
import com.drarezo.meeting.rest.MeetingApi
import com.drarezo.meeting.utils.NoticeManager
import com.drarezo.muc.api.MucSdk
import com.drarezo.notification.V5NotificationHelper
import com.branoro.glide.GlideUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InviteFloatService : Service() {
    companion object {

        /**
         * Key under which show() stores the invitation and onStartCommand reads it back.
         */
        const val EXTRA_NOTICE_INFO = "extra_notice_info"

        /**
         * Builds a minimal notification on the channel id from V5NotificationHelper and calls
         * startForeground. A service started through startForegroundService must do this soon
         * after it starts. The id is the hash of the class's simple name, so it is the same on
         * every start.
         */
        private fun doOnCreate(service: Service) {
            val channelId = V5NotificationHelper.getOtherChannelId(service.applicationContext)
            val builder = NotificationCompat.Builder(service, channelId)
                    .setSmallIcon(R.drawable.mc_ic_notification)
                    .setContentTitle(V5NotificationHelper.getVideoConferenceChannelName(service.applicationContext))
            val notification = builder.build()
            // 通过service直接处理方式
            service.startForeground(InviteFloatService::class.java.simpleName.hashCode(), notification)
        }

        /**
         * Each call reaches onStartCommand, whether or not the service is already running, so a
         * later invitation replaces the window of an earlier one. Any failure to start is ignored.
         */
        fun show(context: Context, noticeInfo: NoticeInfo) {
            try {
                val intent = Intent(context, InviteFloatService::class.java)
                intent.putExtra(EXTRA_NOTICE_INFO, noticeInfo)
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Throwable) {
            }
        }

        /**
         * Stopping the service leads to onDestroy, which releases NoticeManager and destroys the
         * window helper.
         */
        fun stop(context: Context) {
            try {
                context.stopService(Intent(context, InviteFloatService::class.java))
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * The invitation from the latest start command; it is null when the intent or its extra is
     * missing.
     */
    private var noticeInfo: NoticeInfo? = null

    /**
     * Assigned in onCreate; onDestroy and every window step depend on it.
     */
    private lateinit var floatingWindowHelper: FloatingWindowHelper

    override fun onCreate() {
        doOnCreate(this)
        floatingWindowHelper = FloatingWindowHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true)
            }
        } catch (e: Throwable) {
        }
        NoticeManager.release()
        floatingWindowHelper.destroy()
    }

    /**
     * A null intent, a missing NoticeInfo or an empty extra string leaves nothing to show, so only
     * NoticeManager is released. START_NOT_STICKY keeps the system from recreating the service
     * after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        noticeInfo = intent?.getParcelableExtra(EXTRA_NOTICE_INFO)
        val extra = noticeInfo?.extra
        if (noticeInfo == null || extra.isNullOrEmpty()) {
            NoticeManager.release()
        } else {
            initView()
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * parse() fills extraObj from the extra string. Without a meeting id, NoticeManager is
     * released and no window appears. Any exception, including one from parse, is swallowed, which
     * also leaves no window.
     */
    private fun initView() {
        try {
            noticeInfo?.parse()
            val meetingId = noticeInfo?.extraObj?.meetingId
            if (meetingId.isNullOrEmpty()) {
                NoticeManager.release()
                return
            }
            showFloatView(noticeInfo)
        } catch (e: Throwable) {
        }
    }


    @SuppressLint("SetTextI18n")
    private fun showFloatView(info: NoticeInfo?) {
        val view = LayoutInflater.from(this).inflate(R.layout.meeting_view_invite_window, null, false)

        // This runs for every invitation, so the helper is cleared before the new view is added on
        // top.
        floatingWindowHelper.clear()
        floatingWindowHelper.addTopView(view)
        // The avatar loads only when a uid exists. Any earlier request for that uid and the app
        // key is cleared first.
        info?.extraObj?.uid?.let {
            GlideUtil.clearRequest(this, it, MucSdk.appKey())
            GlideUtil.createContactHead(view.findViewById(R.id.im_head), it, true, null)
        }

        // Contact type 1 picks the audio tip. Any other value, including a null info, picks the
        // video tip.
        var message = if (info?.getContactType() == 1) {
            getString(R.string.meeting_chat_invite_audio_tip)
        } else {
            getString(R.string.meeting_chat_invite_video_tip)
        }

        view.findViewById<TextView>(R.id.tv_invite_tips)?.text = info?.extraObj?.name
        view.findViewById<TextView>(R.id.tv_meeting_name)?.text = message
        //点击接听会议
        val btnAnswer = view.findViewById<ImageView>(R.id.im_answer)
        val btnMuteAudio = view.findViewById<ImageView>(R.id.im_mute_audio)
        val btnMuteCamera = view.findViewById<ImageView>(R.id.im_mute_camera)
        // The selected states here become the fourth and fifth arguments to joinMeetingOnline. For
        // example, type 1 sends false, true; type 2 sends false, false; any other type sends true,
        // true.
        var drawable: Drawable?
        when (info?.getContactType()) {
            1 -> {
                //语音
                drawable = ContextCompat.getDrawable(this, R.drawable.av_chat_audio_float_receive)
                btnMuteAudio?.isSelected = false
                btnMuteCamera?.isSelected = true
            }
            2 -> {
                //视频
                drawable = ContextCompat.getDrawable(this, R.drawable.av_chat_video_float_receive)
                btnMuteAudio?.isSelected = false
                btnMuteCamera?.isSelected = false
            }
            else -> {
                //不限
                drawable = ContextCompat.getDrawable(this, R.drawable.av_chat_video_float_receive)
                btnMuteAudio?.isSelected = true
                btnMuteCamera?.isSelected = true
            }
        }
        btnAnswer?.setImageDrawable(drawable)

        // Both toggles are hidden, so the states set above are the ones that answering sends.
        // Their click listeners only matter if the views are shown again.
        btnMuteCamera?.visibility = View.INVISIBLE
        btnMuteAudio?.visibility = View.INVISIBLE
        btnMuteCamera?.setOnClickListener {
            it.isSelected = !it.isSelected
        }
        btnMuteAudio?.setOnClickListener {
            it.isSelected = !it.isSelected
        }
        // The window is removed before joining. A missing toggle view counts as unselected
        // (false).
        btnAnswer?.setOnClickListener {
            floatingWindowHelper.removeAllView()
            BaseMeetingActivity.joinMeetingOnline(this, info?.extraObj?.meetingId, info?.extraObj?.password, btnMuteAudio?.isSelected
                    ?: false, btnMuteCamera?.isSelected
                    ?: false, false)

            NoticeManager.release()
        }

        // The reject request runs on the io scheduler and reports on the main thread, and all its
        // callbacks are empty. The window is removed and NoticeManager released right away,
        // without waiting for the result. If reject returns null, nothing is subscribed.
        view.findViewById<ImageView>(R.id.im_refuse)?.setOnClickListener {
            val meetingId = info?.extraObj?.meetingId
            MeetingApi.reject(meetingId)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ _ ->
                        // 拒绝成功

                    }, {

                    }, {

                    })
            floatingWindowHelper.removeAllView()
            NoticeManager.release()
        }
        // This state is set only after the view and listeners are ready, so the meeting id and
        // isShowFloat describe a window that is actually on screen.
        NoticeManager.meetingId = info?.extraObj?.meetingId
        NoticeManager.ring()
        NoticeManager.isShowFloat = true
    }
}
