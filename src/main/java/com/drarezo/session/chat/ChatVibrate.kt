/*
 * Sends vibrate messages to a chat session with a per-session cool-down, and posts a local
 * no-response notice when the other side stays silent. The shared frequency map holds the time of
 * the last vibrate for each session id. sendVibrateMsg writes it, a successful send refreshes it
 * and a failed send clears it. Each heartbeat starts a background check that turns entries older
 * than the threshold into local notices and drops them. Incoming visible chat messages from others
 * can clear their session's entry before that happens. The object registers itself as a listener
 * when it is first accessed.
 */
package com.drarezo.session.chat

import android.content.Context
import com.goertek.im.R
import com.google.gson.JsonObject
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.HeartBeatListener
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ThreadUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ChatBean
import app.im.core.MessageDao
import io.reactivex.schedulers.Schedulers
import java.sql.SQLException
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object ChatVibrate : MessageListener, HeartBeatListener {

    /**
     * Maps a session id to its last vibrate time in milliseconds, and serves both as the cool-down
     * record and as the list of vibrates still waiting for a response.
     */
    private val frequency = ConcurrentHashMap<String, Long>()
    /**
     * One minute, used both as the resend cool-down and as the wait before a no-response notice.
     */
    private const val THRESHOLD: Long = 60000
    private var task: CheckVibrateResponseTask? = null

    init {
        MIMClient.registerListener(this)
    }

    @JvmStatic
    fun sendVibrateMsg(context: Context, sid: String, toId: String, toAppKey: String) {
        val lastTime = frequency[sid]
        val current = IMTime.currentTimeMillis()
        // Example: a vibrate at 1,000,000 ms blocks another until 1,060,000 ms, so a retry at
        // 1,030,000 ms only shows the wait toast.
        if (lastTime != null && lastTime + THRESHOLD > current) {
            ToastUtils.showShort(context, R.string.p_session_vibrate_later)
            return
        }
        // Recorded before the asynchronous send, so a quick second tap is already throttled.
        frequency[sid] = current
        val message = IMMessage()
        message.fId = MucSdk.uid()
        message.fName = ConnectApplication.getInstance().lastName
        message.type = MessageType.SubType.MESSAGE_CHAT_VIBRATE.mainType
        message.subType = MessageType.SubType.MESSAGE_CHAT_VIBRATE.value
        message.app_key = toAppKey
        message.toId = toId
        message.sId = sid
        message.scene = "p2p"
        message.isLocalRead = 1
        message.timestamp = IMTime.currentTimeMillis()
        message.msgDeliveryState = IMMessage.DeliveryState.MSG_SENDING.state
        message.setPush(null, context.getString(R.string.message_session_type_vibrate_you), message.fName, false)

        ChatBean.getInstance()
                .getSendChatMessageObservable(context, message)
                .subscribeOn(Schedulers.io())
                .subscribe(object : McObserver<Boolean>(context) {
                    override fun onSuccess(result: Boolean) {
                        // Restarts the one-minute wait from the moment the send succeeded.
                        frequency[sid] = IMTime.currentTimeMillis()
                    }

                    override fun onFailed(e: Throwable?) {
                        synchronized(frequency) {
                            // Clearing on failure lets the user retry at once and keeps a failed
                            // vibrate from producing a no-response notice.
                            frequency.remove(sid)
                        }
                    }

                    override fun report(context: Context, e: Throwable?) {}
                })
    }

    class CheckVibrateResponseTask : ThreadUtils.SimpleTask<Boolean>() {
        @Throws(SQLException::class)
        override fun doInBackground(): Boolean {
            val current = IMTime.currentTimeMillis()
            // Takes the same lock as received, so a reply cannot clear an entry while it is being
            // turned into a notice.
            synchronized(frequency) {
                val iterator = frequency.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    // Example: a vibrate recorded at 1,000,000 ms times out on the first check
                    // after 1,060,000 ms.
                    if (current > entry.value + THRESHOLD) { //没有在规定时间内收到已读PUSH，则发送 振动未响应消息
                        val message = IMMessage()
                        message.fId = MucSdk.uid()
                        message.fName = ConnectApplication.getInstance().lastName
                        message.sId = entry.key
                        message.toId = message.fId
                        // The notice is addressed from and to the current user, and it is stored
                        // through createOrUpdateForNotify rather than sent.
                        message.app_key = message.getfApp()
                        message.isLocalRead = 1
                        message.type = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.mainType
                        message.subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.value
                        val obj = JsonObject()
                        // The body carries the string resource id, not the resolved text.
                        obj.addProperty("stringRes", R.string.p_session_vibrate_no_response)
                        message.body = obj.toString()
                        message.timestamp = current
                        MessageDao.getInstance().createOrUpdateForNotify(message)
                        // Removing through the iterator drops the entry, so each timed-out vibrate
                        // yields only one notice.
                        iterator.remove()
                    }
                }
            }
            return true
        }

        override fun onSuccess(result: Boolean) {}
    }

    override fun beat(interval: Int) {
        // Starts a new check only if none exists or the previous one has finished, so heartbeats
        // do not stack checks.
        if (task == null || task!!.isDone) {
            task = CheckVibrateResponseTask()
            ThreadUtils.executeByCached(task)
        }
    }

    override fun received(list: List<IMMessage>) {
        // Only visible plain or mixed chat messages count as a possible reply.
        val visibles = list.filter {
            (it.type == MessageType.MESSAGE_CHAT.typeValue || it.type == MessageType.MESSAGE_MIXIN_CHAT.typeValue) && it.visible == 1
        }
        if (visibles.isEmpty()) return
        synchronized(frequency) {
            visibles.forEach {
                if (!it.isSender) {
                    val msgT = it.millisTimestamp
                    // A session with no pending vibrate reads as 0, so any message there only
                    // removes a key that is already absent.
                    val last = frequency[it.sId] ?: 0L
                    // Only a message newer than the recorded vibrate counts as its reply, and
                    // older ones leave the wait running.
                    if (msgT > last) {
                        frequency.remove(it.sId)
                    }
                }
            }
        }
    }

    override fun remove() {
        // Explicitly delegates remove to the HeartBeatListener version.
        super<HeartBeatListener>.remove()
    }
}
