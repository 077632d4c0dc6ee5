/*
 * Buffers reply-sticker notification messages and flushes them on a background thread. A message
 * is buffered as a ReplySticker record, its mid and possibly its session id, and each message and
 * the end of offline sync trigger a flush. A flush stores the stickers, adds flag 256 to each
 * message, reloads those messages and hands them to MessageListeners on the main thread. It then
 * adds flag 16 to each buffered session. mineRead removes flag 16 from sessions the user has read.
 * The three collections are shared across threads and guarded by a lock on the class object, which
 * every instance shares.
 */
package com.drarezo.im.biz

import com.google.gson.JsonElement
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.ListenerRegistry
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.bean.V5SessionBean
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.util.ThreadUtils
import com.branoro.utils.AppUtil
import app.im.core.MessageDao
import app.im.core.MessageSender
import app.im.core.SessionManager2
import io.reactivex.Observable
import jsonutil.JsonUtils

class ReplyStickerNoticeListener : MessageListener {
    /**
     * Records waiting for the next flush; a flush clears them whether or not storing succeeded.
     */
    private val replyStickerList: MutableList<ReplySticker> by lazy { mutableListOf<ReplySticker>() }
    /**
     * A non-empty midSet is the only thing that makes a flush do work; repeated mids collapse to
     * one entry.
     */
    private val midSet: MutableSet<String> by lazy { mutableSetOf<String>() }
    /**
     * Sessions that will get flag 16 at the next flush; mineRead may take sids out before that
     * happens.
     */
    private val sidSet: MutableSet<String> by lazy { mutableSetOf<String>() }

    override fun unhandled(msgList: List<IMMessage>?) {
        if (!msgList.isNullOrEmpty()) {
            for (msg in msgList) {
                if (msg.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_REPLY_STICKER) {
                    // Failures for one message are logged and the loop goes on with the next
                    // message.
                    runCatching {
                        val jsonBody = msg.getBodyElement<JsonElement?>()?.asJsonObject
                        val stickerId = JsonUtils.getString(jsonBody, "stickerId")
                        val mid = JsonUtils.getString(jsonBody, "mid")
                        val srcSenderId = JsonUtils.getString(jsonBody, "srcSenderId")
                        val srcSenderApp = JsonUtils.getString(jsonBody, "srcSenderApp")
                        // Same class-wide lock as in the flush and mineRead, so buffering never
                        // interleaves with a flush clearing the collections.
                        synchronized(ReplyStickerNoticeListener::class.java) {
                            replyStickerList.add(ReplySticker().also {
                                it.stickerId = stickerId
                                it.mid = mid
                                it.senderName = msg.fName
                                it.senderAppKey = msg.getfApp()
                                it.senderId = msg.fId
                                it.timestamp = msg.millisTimestamp
                            })
                            midSet.add(mid)
                            // Someone else replied to my message in a session that is not open: mark the session
                            if (srcSenderId == MucSdk.uid()
                                    && srcSenderApp == MucSdk.appKey()
                                    && (msg.fId != MucSdk.uid() || msg.getfApp() != MucSdk.appKey())
                                    && msg.sId != V5SessionBean.instance.getOpenSessionSid()
                            ) {
                                sidSet.add(msg.sId)
                            }
                        }

                        // 回执快捷回复贴纸 消息已读
                        if (!msg.isOffline) {
                            if (srcSenderId == MucSdk.uid() && srcSenderApp == MucSdk.appKey()) {
                                // The read report is sent only when the session is the open one,
                                // which is exactly the case the session mark above excludes.
                                if (msg.sId == V5SessionBean.instance.getOpenSessionSid()) {
                                    Observable.fromCallable(
                                        MessageSender.get().hasMineRead(setOf(msg.sId), MucSdk.curUserInfo().name)
                                    )
                                        .subscribeOn(AppUtil.chatPool())
                                        .subscribe()
                                }
                            }
                        }

                        // Called per message, so each message schedules its own background task; a
                        // task that finds midSet empty does nothing.
                        flushPendingNotices()
                    }.onFailure { MLog.e(it) }
                }
            }
        }
    }

    override fun syncOffMsgDone() {
        flushPendingNotices()
    }

    private fun flushPendingNotices() {
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun onSuccess(result: Boolean) {
            }

            override fun doInBackground(): Boolean {
                // Nothing is written to the DAO or dispatched when no notices are buffered.
                if (midSet.isNotEmpty()) {
                    synchronized(ReplyStickerNoticeListener::class.java) {
                        runCatching {
                            StickerCore.getInstance().insertReplySticker(replyStickerList)
                            midSet.forEach {
                                // Flag 256 is added to every buffered mid before the messages are
                                // queried back.
                                MessageDao.get().addMsgFlag(it, 256)
                            }
                            // Messages are reloaded after flagging, so listeners receive the
                            // stored rows, not the incoming notification objects.
                            val msgList = MessageDao.get().queryByMid(*midSet.toTypedArray())
                            // Dispatch goes to every registered MessageListener on the main
                            // thread, one onReceiveReplyStickerNotice call per reloaded message.
                            ListenerRegistry.builder()
                                .from(MessageListener::class.java)
                                .onMainThread()
                                .subscribe(ReplyNoticeDispatcher(msgList))

                            sidSet.forEach {
                                SessionManager2.get().addSessionFlag(it, 16)
                                // notifyChanged is called once per flagged session here, not once
                                // per flush.
                                SessionManager2.get().notifyChanged()
                            }
                        }.onFailure { MLog.e(it) }
                        // Clearing sits outside runCatching, so after a failed flush the buffered
                        // records are dropped, not kept for a later attempt.
                        replyStickerList.clear()
                        midSet.clear()
                        sidSet.clear()
                    }
                }

                return true
            }
        })
    }

    /**
     * Only canelNotifySids is read; the work runs on a cached background thread.
     */
    override fun mineRead(readMids: Array<out String>?, canelNotifySids: Array<out String>?) {
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun onSuccess(result: Boolean) {
            }

            override fun doInBackground(): Boolean {
                // A null array means no session flags are touched.
                if (canelNotifySids != null) {
                    if (sidSet.isNotEmpty()) {
                        // Sids still pending in sidSet were never flagged; only the others need the flag removed
                        val sids = mutableListOf<String>()
                        synchronized(ReplyStickerNoticeListener::class.java) {
                            canelNotifySids.forEach {
                                // remove returns true for a sid still pending, which drops it from
                                // the buffer instead. Example: with pending {a, b} and canceled
                                // [b, c], sidSet becomes {a} and only c has flag 16 removed.
                                if (sidSet.remove(it).not()) {
                                    sids.add(it)
                                }
                            }
                        }

                        sids.forEach {
                            SessionManager2.get().removeSessionFlag(it, 16)
                            SessionManager2.get().notifyChanged()
                        }
                    } else {
                        // With nothing pending, every given sid loses flag 16 and a single
                        // notifyChanged follows.
                        canelNotifySids.forEach {
                            SessionManager2.get().removeSessionFlag(it, 16)
                        }
                        SessionManager2.get().notifyChanged()
                    }
                }

                return true
            }
        })
    }
}
