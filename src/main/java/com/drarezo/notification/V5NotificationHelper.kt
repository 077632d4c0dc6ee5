/*
 * Builds, shows and cancels the app's status-bar notifications and manages its notification
 * channels. The shared instance from getInstance creates the message, other and video channels on
 * Android O and later, deletes several older channel ids, and registers ActivityLifecycleListener.
 * A session goes through notify(IMSession). That method posts nothing while the app is in the
 * foreground, clears push notifications on the message channel, and applies the user settings and
 * filter. It then picks the text and a target intent by sid type. Plain title-and-text
 * notifications go through createDefaultNotificationBuilder on the other channel.
 */
package com.drarezo.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.goertek.im.R
import com.drarezo.im.api.manager.isMiXinWithSid
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.lifecycle.AppLifecycleHost
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ResUtils
import com.drarezo.util.RomUtils
import com.drarezo.util.StringUtils
import com.branoro.ConnectApplication
import com.branoro.bean.SettingBean

import app.im.core.ConfigStore
import app.im.core.SidTypeResolver
import app.im.core.UserManagerImpl

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The host's application context must be an Application, because init casts it to one, and
 * getInstance also casts it to AppLifecycleHost.
 */
class V5NotificationHelper(private val mcAppContext: AppLifecycleHost) : ContextWrapper(mcAppContext.applicationContext) {
    init {
        val app = applicationContext as Application
        // Each constructed helper registers another listener, so building more than the shared
        // instance would make one resume post the read event more than once.
        app.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name and description, so
            // this can run at every start.
            createNotificationChannel(getMsgChannelId(this), StringUtils.getStringByName(this, "notification_channel_msg_name"))
            createNotificationChannel(getOtherChannelId(this), getOtherChannelName(this))
            createVideoNotificationChannel(applicationContext)
            // Channels under these older ids are removed at every start, so they no longer appear
            // in the app's notification settings.
            deleteNotificationChannel(packageName)
            deleteNotificationChannel("filedownloader_channel")
            deleteNotificationChannel("com.drarezo.mail.service.StartServiceCompact")
            deleteNotificationChannel("com.huawei.android.pushagent")
        }
    }
    /**
     * 手动取消远端发来的消息通知
     */
    private fun cancelRemotePush() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs only on O and later. Any message-channel notification without the
            // localNotification extra, which notify(IMSession) always sets, counts as a push and
            // is cancelled. Earlier versions keep such notifications.
            for (statusBarNotification in manager.activeNotifications) {
                val notification = statusBarNotification.notification
                if (TextUtils.equals(notification.channelId, getMsgChannelId(this))) {
                    if (!statusBarNotification.notification.extras.getBoolean(
                                EXTRA_LOCAL_NOTIFICATION, false)) {
                        //第三方 直接取消
                        manager.cancel(statusBarNotification.id)
                    }
                }
            }
        }
    }

    /**
     * 返回音视频通话的通知信息
     */
    private fun getGroupAVChatText(context: Context, message: IMMessage?): String {
        val sb = StringBuilder()
        try {
            val body = message!!.body
            val bodyJson = JSONObject(body)
            val type = bodyJson.optInt("roomType")
            val operation = bodyJson.optString("operation")
            var targetUsers: JSONArray? = null
            try {
                targetUsers = bodyJson.getJSONArray("targetUserIds")
            } catch (ignored: Exception) {
            }

            val targetUserList = ArrayList<String>()
            if (targetUsers != null && targetUsers.length() > 0) {
                for (i in 0 until targetUsers.length()) {
                    val user = targetUsers.getString(i).toString()
                    targetUserList.add(user)
                }
            }
        } catch (e: Exception) {
            MLog.e(e)
        }

        return sb.toString()
    }

    /**
     * Both callers use this only below O, where defaults are set per notification. It overrides
     * DEFAULT_ALL with the cached settings: voice and vibrate give DEFAULT_ALL, voice only gives
     * DEFAULT_SOUND, vibrate only gives DEFAULT_VIBRATE, and neither gives DEFAULT_LIGHTS.
     */
    private fun setBuilderExtra(builder: NotificationCompat.Builder) {
        val takeVoice = SettingBean.getInstance().isMessageVoiceEnableByCacheInfo
        val takeVibrate = SettingBean.getInstance().isMessageVibrateEnableByCacheInfo
        if (takeVoice && takeVibrate) {
            builder.setDefaults(Notification.DEFAULT_ALL)
        } else if (takeVoice) {
            builder.setDefaults(Notification.DEFAULT_SOUND)
        } else if (takeVibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE)
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
        }
    }

    fun cancel(notificationId: Int) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(notificationId)
    }

    fun cancelAll() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }

    /**
     * Cancels every active notification whose channel is not in channelIds; with no ids given, it
     * cancels them all. Below O it does nothing.
     */
    fun cancelAllExclude(vararg channelIds: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (statusBarNotification in manager.activeNotifications) {
                var contains = false
                for (channelId in channelIds) {
                    if (TextUtils.equals(statusBarNotification.notification.channelId, channelId)) {
                        contains = true
                        break
                    }
                }
                if (!contains) {
                    manager.cancel(statusBarNotification.id)
                }
            }
        }
    }

    /**
     * Cancels the active notifications on one channel; below O it does nothing.
     */
    fun cancelByChannel(channelId: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (statusBarNotification in manager.activeNotifications) {
                if (TextUtils.equals(statusBarNotification.notification.channelId, channelId)) {
                    manager.cancel(statusBarNotification.id)
                }
            }
        }
    }

    /**
     * Returns a builder that the caller still has to post, for example with notify(notificationId,
     * builder). With no pendingIntent, a tap opens the package's MainActivity action with
     * notificationId as an extra.
     */
    fun createDefaultNotificationBuilder(channelId: String, notificationId: Int, contentTitle: String, contentText: String, pendingIntent: PendingIntent? = null): NotificationCompat.Builder {
        var contentIntent = pendingIntent
        if (pendingIntent == null) {
            // The request code is the current time in milliseconds truncated to Int. Calls made at
            // different moments therefore get separate PendingIntents, and FLAG_UPDATE_CURRENT
            // does not rewrite an earlier one's extras.
            val rand = System.currentTimeMillis().toInt()
            val intent = Intent(packageName + ".MainActivity")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId)
            contentIntent = PendingIntent.getActivity(this, rand, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.mc_ic_notification)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentText)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        // From O on, the channel decides sound and vibration, so the user's cached choices apply
        // only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setBuilderExtra(builder)
        }
        return builder
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(channelId: String, channelName: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel has high importance, vibration on and full content on the lock screen, and
        // its name doubles as its description.
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = channelName
        notificationChannel.enableVibration(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        manager.createNotificationChannel(notificationChannel)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createVideoNotificationChannel(context: Context) {
        val channelName = applicationContext.getString(R.string.notification_channel_video_name)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The ringtone is a raw resource looked up by name. If the lookup or the parse throws,
        // soundUri is null and the channel keeps the system default sound.
        val soundUri = runCatching {
            val soundId = ResUtils.getResIdentifier(context, "meeting_call_in", "raw")
            Uri.parse("android.resource://${context.packageName}/$soundId")
        }.getOrNull()
        val notificationChannel = NotificationChannel(getVideoChannelId(context), channelName, NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = channelName
        notificationChannel.enableVibration(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        if (soundUri != null) {
            notificationChannel.setSound(soundUri, AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .build())
        }
        manager.createNotificationChannel(notificationChannel)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun deleteNotificationChannel(channelId: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.deleteNotificationChannel(channelId)
    }

    /**
     * Returns true when the session must not produce a notification; the checks run in order and
     * the first match wins. They catch a missing message, the user's own message, a red-packet
     * tip, a meeting start that names the current user, and a one-to-one AV chat outside START,
     * NOTACCEPT and CANCEL. Group AV chat rules come next. Any other message is dropped only when
     * its sid is not set to notify and the message is not an @-mention.
     */
    @Throws(JSONException::class)
    fun filter(session: IMSession): Boolean {
        val message = session.message
        if (message == null) {
            return true
        }
        if (message.isSender) { //自己产生的消息过滤
            return true
        }
        if (message.messageType == MessageType.MESSAGE_NOTIFICATION_NORMAL && message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP) {
            return true
        }
        if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START) {
            // A meeting start whose participants include MucSdk.uid() is suppressed; the return
            // leaves filter itself. A parse error is swallowed by runCatching, and the message
            // falls through to the later checks.
            runCatching {
                val json = JSONObject(message.body)
                val participants = json.optString("participants")
                val uid = MucSdk.uid()
                // Participants are matched as whole list elements: a JSON array when present,
                // otherwise comma-separated text.
                val participantArray = json.optJSONArray("participants")
                        ?: runCatching { JSONArray(participants) }.getOrNull()
                val participantIds = if (participantArray != null) {
                    (0 until participantArray.length()).map { participantArray.optString(it) }
                } else {
                    // Matching is by whole element: the text "a, b,c" gives [a, b, c], so uid "b"
                    // matches but "bc" does not. A value that is, or parses as, a JSON array is
                    // read element by element instead.
                    participants.split(",").map { it.trim() }
                }
                if (participantIds.contains(uid)) {
                    return true
                }
            }
        }

        if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_AV_CHAT) {
            //本地通知仅在前三种状态作为提醒
            val json = JSONObject(message.body)
            val operation = json.optString("operation")
            if (operation != "START" && operation != "NOTACCEPT" && operation != "CANCEL") {
                return true
            }
        }
        // A group AV chat is shown only for CREATE, INVITE or INVITED_OVER with the current uid in
        // targetUserIds. A missing targetUserIds leaves the list empty, so the message is
        // filtered, and any parse error is logged and also filters it. Because of the else-if,
        // these messages skip the per-session notify setting.
        if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_AV_CHAT) {
            try {
                val json = JSONObject(message.body)
                val operation = json.optString("operation")
                var targetUsers: JSONArray? = null
                try {
                    targetUsers = json.getJSONArray("targetUserIds")
                } catch (ignored: Exception) {
                }

                val targetUserList = ArrayList<String>()
                if (targetUsers != null && targetUsers.length() > 0) {
                    for (i in 0 until targetUsers.length()) {
                        val user = targetUsers.getString(i).toString()
                        targetUserList.add(user)
                    }
                }
                //如果有我就放行
                if ("CREATE" == operation && targetUserList.contains(MucSdk.uid())) {
                    return false
                }
                //如果有我就放行
                if ("INVITE" == operation && targetUserList.contains(MucSdk.uid())) {
                    return false
                }
                //如果有我就放行
                return if ("INVITED_OVER" == operation && targetUserList.contains(MucSdk.uid())) {
                    false
                } else true

            } catch (e: Exception) {
                MLog.e(e)
                return true
            }

        } else if (!SettingBean.getInstance().needNotify(session.sid) && message.isAtMe == 0) {//没有@用户 且全员没提醒 过滤
            return true
        }
        return false
    }

    /**
     * Posting with an id that is already shown replaces that notification.
     */
    fun notify(notificationId: Int, builder: NotificationCompat.Builder) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = builder.build()
        manager.notify(notificationId, notification)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openChannelSetting(channelId: String) {
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The settings screen starts only if some activity resolves the intent; otherwise the call
        // does nothing. NEW_TASK is required because this starts an activity from the application
        // context.
        if (packageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openNotificationSetting() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (packageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent)
        }
    }

    /**
     * The id is the title's hash, so a later call with the same title replaces the earlier
     * notification on the other channel.
     */
    fun notify(contentTitle: String, contentText: String) {
        notify(contentTitle.hashCode(), contentTitle, contentText)
    }

    fun notify(notificationId: Int, contentTitle: String, contentText: String) {
        notify(getOtherChannelId(this), notificationId, contentTitle, contentText)
    }

    fun notify(channelId: String, notificationId: Int, contentTitle: String, contentText: String) {
        val builder = createDefaultNotificationBuilder(channelId, notificationId, contentTitle, contentText)
        notify(notificationId, builder)
    }

    @Throws(JSONException::class)
    fun notify(collection: Collection<IMSession>) {
        for (session in collection) {
            notify(session)
        }
    }

    @Throws(JSONException::class)
    fun notify(session: IMSession) {
        // In the foreground nothing is shown and the message channel is cleared. In the
        // background, pushes on that channel are removed before any local notification is posted.
        if (!mcAppContext.isAppBackground) {
            cancelByChannel(getMsgChannelId(this))
            return
        } else {
            cancelRemotePush()
        }
        if (!SettingBean.getInstance().isNotifyMessageEnableByCacheInfo) {
            return
        }
        // Nothing is posted while the user is online on PC and the mute-alerts option is set.
        if (UserManagerImpl.getInstance().isPcOnline && ConfigStore.get().isMuteAlerts) {
            return
        }
        //过滤不需要显示的通知
        if (filter(session)) {
            return
        }
        val message = session.message
        val text: String?
        if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_AV_CHAT) {
            text = getGroupAVChatText(ConnectApplication.getInstance().applicationContext, session.message)
        } else if (!SettingBean.getInstance().showMessagePlain()) {
            text = StringUtils.getStringByName(this, "p_session_got_new_msg")
        } else if (session.unread > 1) {
            text = "[" + session.unread + "]" + session.subTitle
        } else {
            text = session.subTitle
        }

        // The tap target depends on the sid type. Group-notice and chat intents carry
        // refreshUnread, so ActivityLifecycleListener marks the session read when that activity
        // resumes. Chats that isMiXinWithSid accepts open MainActivity instead.
        val intent = when (SidTypeResolver.get().getType(session.sid)) {
            SidType.GROUP_NOTICE -> {
                Intent(packageName + ".GroupNoticeActivity").apply {
                    putExtra("sid", session.sid)
                    putExtra(EXTRA_REFRESH_UNREAD, true)
                }
            }
            SidType.SERVICE_NO -> {
                Intent(packageName + ".push").apply {
                    putExtra("msg", session.message as Serializable)
                }
            }
            SidType.CONTACT, SidType.GROUPCHAT -> if (isMiXinWithSid(session.sid)) {
                Intent(packageName + ".MainActivity")
            } else {
                Intent(packageName + ".chat").apply {
                    putExtra("sid", session.sid)
                    putExtra("name", session.name)
                    putExtra("uid", session.uid)
                    putExtra("appkey", session.appkey)
                    putExtra(EXTRA_REFRESH_UNREAD, true)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
            else -> Intent(packageName + ".MainActivity")
        }.apply {
            // Every target gets NEW_TASK, which a non-activity context needs, plus CLEAR_TOP, and
            // carries the session id as the notificationId extra.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_NOTIFICATION_ID, session.id)
        }

        // The request code is the sid's hash, so each session keeps one PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras with every new message.
        val contentIntent: PendingIntent = PendingIntent.getActivity(this, session.sid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(this, getMsgChannelId(this))
                .setSmallIcon(R.drawable.mc_ic_notification)
                .setContentTitle(session.name)
                .setContentText(text)
                .setTicker(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setExtras(Bundle().apply {
                    // This extra marks the notification as local, so cancelRemotePush leaves it in
                    // place.
                    putBoolean(EXTRA_LOCAL_NOTIFICATION, true)
                })
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setBuilderExtra(builder)
        }
        // With plain content enabled, the full text also shows on a secure lock screen; otherwise
        // it stays private.
        if (SettingBean.getInstance().showMessagePlain()) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
        // The notification is posted under session.id, so a newer message in the same session
        // replaces the previous one.
        notify(session.id, builder)
    }

    companion object {
        private const val EXTRA_LOCAL_NOTIFICATION = "localNotification"
        private const val EXTRA_NOTIFICATION_ID = "notificationId"
        /**
         * This key must match the one ActivityLifecycleListener reads.
         */
        private const val EXTRA_REFRESH_UNREAD = "refreshUnread"

        private var sInstance: V5NotificationHelper? = null

        /**
         * Creates the shared helper lazily under a class lock, and the first call runs the init
         * block. The application context must implement AppLifecycleHost, or the cast throws
         * ClassCastException.
         */
        @JvmStatic
        fun getInstance(context: Context): V5NotificationHelper {
            if (sInstance == null) {
                synchronized(V5NotificationHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = V5NotificationHelper(context.applicationContext as AppLifecycleHost)
                    }
                }
            }
            return sInstance!!
        }

        @JvmStatic
        fun getMsgChannelId(context: Context): String {
            // On Xiaomi devices the id comes from the xiaomi_push_channel string, falling back to
            // the normal message id when that lookup returns null. cancelRemotePush and notify
            // compare against this value.
            return if (RomUtils.isXiaomi()) StringUtils.getStringByName(context, "xiaomi_push_channel")
                    ?: StringUtils.getStringByName(context, "notification_channel_msg_id") else StringUtils.getStringByName(context, "notification_channel_msg_id")
        }

        @JvmStatic
        fun getOtherChannelId(context: Context): String {
            return StringUtils.getStringByName(context, "notification_channel_other_id")
        }

        @JvmStatic
        fun getOtherChannelName(context: Context): String {
            return StringUtils.getStringByName(context, "notification_channel_other_name")
        }

        @JvmStatic
        fun getVideoChannelId(context: Context): String {
            // The id is fixed, and the context parameter is unused.
            return "com.drarezo.notification.video"
        }

        @JvmStatic
        fun getVideoConferenceChannelId(context: Context): String {
            return "com.drarezo.notification.video.conferences"
        }

        @JvmStatic
        fun getVideoConferenceChannelName(context: Context): String {
            return context.getString(R.string.meeting_video_conferences)
        }
    }
}
