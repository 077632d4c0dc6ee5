/*
 * Keeps one virtual session with the fixed sid "mixin_aid" in step with the first session that
 * SessionManager2.getMiXinSession(1) returns, and decides what a mixin session previews and
 * whether it is hidden. getMiXinMessage and isMiXinHidden both load the last message from
 * MessageDao, falling back to the session's own copy. They ask MiXinManager for the remaining
 * time, and when getMiXInReadState gives 2 they scan query(sid, 10, 0) for a mixin message. The
 * time limit is kept in default MMKV as a string of seconds and handed out in milliseconds.
 */
package com.drarezo.im.core

import com.drarezo.im.api.manager.MiXinManager
import com.drarezo.im.api.manager.getMiXInReadState
import com.drarezo.im.api.manager.isMiXinMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.util.MMKVExtension
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.im.core.MessageDao
import app.im.core.SessionManager2

class MiXinHelper {
    companion object {
        /**
         * 超时时间（秒）在 MMKV 中的 key
         */
        const val TIME_LIMIT_KEY = "mixin_time_limit"

        /**
         * MiXinMessageCache.notifyScreenShot writes true under this prefix plus the notice's sId.
         */
        const val SCREENSHOT_TIPS_KEY_PREFIX = "mixin_screenshot_tips_"

        /**
         * 默认超时时间（秒）
         */
        const val DEFAULT_TIME_LIMIT = "30"

        ///////////////////////////////////////////////////////////////////////////
        // 同步密信虚拟会话（sid 为 mixin_aid）
        ///////////////////////////////////////////////////////////////////////////
        fun syncMiXinSession() {
            val miXinSessionId = "mixin_aid"
            val currentMiXinSession = SessionManager2.get().query(miXinSessionId)
            val miXinSessions = SessionManager2.get().getMiXinSession(1)
            // With an empty list the virtual session is left as it is; it is neither cleared nor
            // deleted.
            if (miXinSessions.isNotEmpty()) {
                val localMiXinSession = IMSession.createIfNotExist(currentMiXinSession)
                val needSyncSession = miXinSessions[0]
                // The sid is set on every sync, so the record is always saved under the fixed id,
                // whatever the query returned.
                localMiXinSession.sid = miXinSessionId
                localMiXinSession.last = needSyncSession.last
                localMiXinSession.extra = needSyncSession.extra
                // unread comes from SessionManager2's miXInUnRead, not from the copied session.
                val unread = SessionManager2.get().miXInUnRead
                localMiXinSession.unread = unread
                // Flag 64 follows the copied session: it is added when that session has it and
                // cleared when it does not.
                if ((needSyncSession.flags and 64) == 0) {
                    localMiXinSession.removeFlag(64)
                } else {
                    localMiXinSession.addFlag(64)
                }
                // Written back on every sync, even when nothing changed.
                SessionManager2.get().createOrUpdate(localMiXinSession)
            }
        }

        /**
         * The mixin list is shown again: the virtual session takes the latest mixin state.
         */
        fun onMiXinListResumed() {
            syncMiXinSession()
        }

        /**
         * The recent messages of a mixin chat were synced: the virtual session takes them in.
         */
        @JvmStatic
        fun onMsgSynced(message: IMMessage) {
            syncMiXinSession()
        }

        /**
         * 获取会话用于展示的消息：
         * 最后一条消息已阅读且不是密信提示时，取该会话最近消息中的第一条密信消息
         */
        fun getMiXinMessage(session: IMSession): IMMessage {
            val manager = MessageDao.get()
            val mid = session.message.mid
            // The stored copy is preferred; the session's own message is used when the mid is not
            // found.
            val lastMessage = manager.queryByMid(mid) ?: session.message
            var candMessage = lastMessage
            val remainTime = MiXinManager.get().remainingTime(lastMessage)

            // Example: read state 2 and a non-tips last message means the preview becomes the
            // first mixin message in the recent list, or stays lastMessage if there is none. Any
            // other state returns lastMessage unchanged.
            if (getMiXInReadState(remainTime) == 2
                && lastMessage.messageSubType != MessageType.SubType.MESSAGE_MI_XIN_TIPS
            ) {
                //消息列表
                val sid = lastMessage.sId
                // Same query as isMiXinHidden, so the preview and the hidden check look at the
                // same messages.
                val messages = MessageDao.get().query(sid, 10, 0)
                var unReadMixinMessage = lastMessage
                //取列表中第一条密信消息作为会话预览
                for (msg in messages) {
                    val isMiXinMsg = isMiXinMsg(msg)
                    if (isMiXinMsg) {
                        unReadMixinMessage = msg
                        break
                    }
                }
                candMessage = unReadMixinMessage
            }
            return candMessage
        }

        /**
         * 毫秒数
         */
        fun getTimeLimit(): Long {
            // The stored value must be a decimal integer string, or toLong throws; e.g. the
            // default "30" gives 30000.
            val s = MMKVExtension.defaultMMKV().getString(TIME_LIMIT_KEY, DEFAULT_TIME_LIMIT)!!
            return s.toLong() * 1000
        }

        /**
         * 会话是否隐藏
         *
         * 1. lastMessage 为密信提示语
         * 2. lastMessage 已被阅读，且最近消息中没有密信消息
         */
        fun isMiXinHidden(session: IMSession): Boolean {
            val lastMessage = session.message
            // A session with no message counts as hidden; the code below relies on it being
            // non-null.
            if (lastMessage == null) {
                return true
            }
            val manager = MessageDao.get()
            val mid = session.message.mid
            val messageByDB = manager.queryByMid(mid)
            //messageByDB可能为空
            val candMessage = messageByDB ?: session.message
            val remainTime = MiXinManager.get().remainingTime(candMessage)
            val miXInReadState = getMiXInReadState(remainTime)
            val subType = candMessage.messageSubType
            //密信提示
            if (subType == MessageType.SubType.MESSAGE_MI_XIN_TIPS) {
                return true
            }
            // Example: read and the recent list holds a mixin message → false (shown); no mixin
            // message → true. Any other read state → shown.
            if (miXInReadState == 2) {
                //已阅读时，最近消息中还有密信消息则不隐藏
                val messages = MessageDao.get().query(candMessage.sId, 10, 0)
                for (msg in messages) {
                    val isMiXinMsg = isMiXinMsg(msg)
                    if (isMiXinMsg) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        /**
         * The subscription is not kept, so the update cannot be cancelled. Only the stored row's
         * visible field becomes 0; msg in memory is not changed, and errors go to MLog.
         */
        fun hideMessageAsync(msg: IMMessage) {
            val from = Observable.just(msg)
            from.subscribeOn(Schedulers.io()).subscribe(
                { MessageDao.get().updateVisible(msg.mid, 0) },
                { e -> MLog.e(e) }
            )
        }
    }
}
