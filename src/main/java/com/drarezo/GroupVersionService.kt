/*
 * Keeps a foreground service running and tells the user so. start() launches it, and onCreate
 * promotes it to the foreground and creates a TextToSpeech engine. Each onStartCommand restarts a
 * raw audio clip under a partial wake lock. Whenever the clip ends, a coroutine posts an updated
 * notification and speaks it, while the player rewinds and plays again. count is shared by all
 * status notifications. onDestroy releases TTS and the player, then calls start() again.
 */
package com.drarezo

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.IBinder
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.util.TimeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

class GroupVersionService : Service(), TextToSpeech.OnInitListener {
    companion object {
        private const val TAG = "GroupVersionService"

        /**
         * Runs from onCreate because a service launched with startForegroundService must call
         * startForeground shortly afterwards, or the system stops it with an error.
         */
        private fun Service.doOnCreate() {
            // Hash of the fully qualified name, whereas showNotifyAndSpeak uses the simple name's
            // hash, so the status notices normally use a different id and do not replace this
            // foreground notification.
            val svcNotificationId = GroupVersionService::class.java.name.hashCode()
            val notification = getNotification(baseContext, "示例对外版", "服务正在运行中")
            this.startForeground(svcNotificationId, notification)
        }

        private fun getNotification(context: Context, title: String, body: String): Notification {
            val app = context.applicationContext
            val channelId = V5NotificationHelper.getOtherChannelId(context.applicationContext)
            return NotificationCompat.Builder(app, channelId)
                    .setSmallIcon(R.drawable.mc_ic_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher))
                    .build()
        }

        /**
         * runCatching swallows any exception from the start, for example when the system refuses a
         * start from the background, so callers, including onDestroy, never see a failure.
         */
        fun start(context: Context) {
            runCatching {
                ContextCompat.startForegroundService(context, Intent(context, GroupVersionService::class.java))
            }
        }
    }

    /**
     * Appended to every status message and incremented after each notice, so the first notice
     * shows 0.
     */
    private var count = 0
    /**
     * 用于播放歌曲
     */
    private var mediaPlayer: MediaPlayer? = null

    private var tts: TextToSpeech? = null

    private fun showNotifyAndSpeak(msg: String, isSpeak: Boolean) {
        // Example: msg "开始为您服务" with count 0 gives "开始为您服务, 0".
        val content = msg + ", " + count
        if (isSpeak) {
            speak("示例对外版" + content)
        }
        MLog.i("$TAG 示例对外版${content}")

        // 弹出通知
        val context = baseContext
        val calendar = Calendar.getInstance()
        val noti = getNotification(context, "示例对外版", "${content}, ${TimeUtil.formatDateToYMDHMS(calendar.timeInMillis)}")
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same id is used on every call, so each new status notice replaces the previous one
        // instead of stacking.
        notificationManager.notify(GroupVersionService::class.java.simpleName.hashCode(), noti)
        count++
    }

    private fun speak(msg: String) {
        // Does nothing while tts is null, as after onDestroy; QUEUE_FLUSH drops any speech still
        // queued.
        tts?.speak(msg, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    private fun startPlaySong() {
        // Releases any existing player first, so repeated onStartCommand calls leave only one
        // player.
        stopPlaySong()

        //开启手机音乐播放器
        mediaPlayer = MediaPlayer.create(applicationContext, R.raw.no_kill)
        mediaPlayer?.setOnCompletionListener {//给播放器添加一个监听器
            // Notification and speech move onto an IO coroutine, and the restart below does not
            // wait for them.
            CoroutineScope(Dispatchers.IO).launch {
                showNotifyAndSpeak(msg = "持续为您服务", isSpeak = true)
            }
            // Rewinding and restarting here is what makes the clip loop without end.
            it.seekTo(0)
            it.start()
        }

        /**
         * PartialWakeLock 保持cpu一直运行，不管用户按下电源键不休眠，否则将进行播放音乐被中断。
         */
        mediaPlayer?.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
        mediaPlayer?.start()
        MLog.i("$TAG start to play.")

        // The first notice is silent; only the later loop passes speak.
        showNotifyAndSpeak(msg = "开始为您服务", isSpeak = false)
    }

    private fun stopPlaySong() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onCreate() {
        doOnCreate()

        MLog.i("$TAG onCreate.")
        // The service is its own OnInitListener, so onInit receives the engine's status and sets
        // the language.
        tts = TextToSpeech(this, this)
    }

    override fun onDestroy() {
        tts?.stop()
        tts?.shutdown()
        tts = null

        super.onDestroy()
        MLog.i("$TAG onDestroy.")

        // The player is stopped and released after super.onDestroy, and only then is the service
        // restarted.
        stopPlaySong()

        // 服务被强制停止的情况下，重新拉起
        start(applicationContext)
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            MLog.i("$TAG onInit success.")
            // 此时初始化成功，可以使用 TTS

            // 设置播放语言种类
            val result = tts?.setLanguage(Locale.CHINA)
            // On missing data or an unsupported locale it only logs; tts stays set, so later speak
            // calls still go to the engine.
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                MLog.i("$TAG onInit success(数据丢失或不支持)")
            }

            // 设置音调。值越大声音越尖（女生），值越小则变成男声,1.0是常规
            tts?.setPitch(1.0f)
        } else {
            MLog.i("$TAG onInit failed.")
        }
    }

    // 每次启动服务时都会调用，这个方法会返回 int 值
    // 下面来说说，这个 int 值都分别代表什么：
    // START_STICKY：如果执行了onStartCommand方法后，服务被异常kill掉，系统会自动重启该服务
    // START_NOT_STICKY：执行完onStartCommand方法后，服务被异常kill掉，系统不会自动重启该服务
    // START_REDELIVER_INTENT：重传Intent。使用这个返回值时，如果在执行完 onStartCommand 后，服务被异常kill掉，系统会自动重启该服务，并将Intent的值传入。
    // START_STICKY_COMPATIBILITY：START_STICKY的兼容版本，但不保证服务被kill后一定能重启。
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MLog.i("$TAG onStartCommand.")
        startPlaySong()
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? = null
}
