/*
 * Records the progress of roaming message sync as a local notification message in a session, and
 * turns that record into display text. addLocalSyncNotification stores a notification message
 * whose JSON body holds a status code. syncRecent30 fetches server messages for the session,
 * rewrites that same message's status via updateLocalSyncNotification and refreshes the session's
 * last message. getLocalSyncNotificationSpan reads the status back to pick the tip text and a
 * clickable highlight. The notification must already be stored, since updates address it by mid.
 */
package com.drarezo.session.roaming

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan

import androidx.annotation.IntDef
import androidx.annotation.WorkerThread

import com.goertek.im.R
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.drarezo.base.LifecycleProvider
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.exception.RemoteMsgSyncDoneException
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.ImBizMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.rest.ImResult
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk

import app.im.core.MessageSender
import app.im.core.MessageDao
import app.im.core.SessionManager2

import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.annotation.AnnotationRetention

object Roaming {
    const val EXTRA_SEARCH = "search"
    const val EXTRA_SID = "sid"
    const val EXTRA_UID = "uid"
    const val EXTRA_NAME = "name"
    /**
     * These codes are what ends up in the body's "status" field; the span builder maps each one to
     * a tip.
     */
    const val STATUS_AUTO_SYNC_FAILED = 0   //自动同步失败
    const val STATUS_AUTO_SYNC_DONE = 1     //自动同步成功
    const val STATUS_SYNC_FAILED = 2        //同步最近30天消息的时候失败
    const val STATUS_SYNC_DONE = 3          //同步最近30天消息的时候成功
    /**
     * Source-only retention means the IntDef check is enforced by lint and leaves no trace at
     * runtime.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @IntDef(STATUS_AUTO_SYNC_FAILED, STATUS_AUTO_SYNC_DONE, STATUS_SYNC_FAILED, STATUS_SYNC_DONE)
    annotation class SyncStatus

    @WorkerThread
    @JvmStatic
    fun addLocalSyncNotification(sid: String, @SyncStatus status: Int) {
        val manager = MessageSender.chatManager()
        val message = IMMessage()
        message.sId = sid
        val type = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG
        message.type = type.mainType
        message.subType = type.value
        message.body = generateStatusBody(status)
        // Sender and receiver are both the current user, so the notification is addressed to the
        // user's own account.
        message.fId = MucSdk.uid()
        message.setfApp(MucSdk.appKey())
        message.toId = MucSdk.uid()
        message.app_key = MucSdk.appKey()
        // Stamped with local time so it sorts at the point in the session where sync was
        // attempted.
        message.timestamp = System.currentTimeMillis()
        manager.prepareSendMsg(message, false)
    }

    /**
     * Status 2, for example, yields the body {"status":2}.
     */
    private fun generateStatusBody(@SyncStatus status: Int): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("status", status)
        return jsonObject.toString()
    }

    //不需要漫游过滤的业务消息
    @JvmStatic
    fun getFilterSubType() = intArrayOf(
            MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE.value,             //视频会议
            MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE_END.value,         //结束视频会议
            MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END.value,            //结束视频会议(v2)
            MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE.value,             //阅后即焚图片
            MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT.value,              //阅后即焚文本
            MessageType.SubType.MESSAGE_CHAT_NON_TRACE_STICKER.value)//阅后即焚表情
    @JvmOverloads
    @JvmStatic
    fun syncRecent30(context: LifecycleProvider, msg: IMMessage, onSuccess: Consumer<IMMessage>? = null, onError: Consumer<Throwable>? = null) {
        // The spread operator passes the filter subtypes as varargs, and binding to the lifecycle
        // drops the callback once the provider's lifecycle ends.
        MessageDao.messageManager().syncRoamingMessage(msg.sId, *getFilterSubType())
                .subscribeOn(Schedulers.io())
                .compose(context.bindToLifecycle())
                .subscribe(object : McObserver<ImResult<MutableList<ImBizMessage>>>(context.context) {
                    // The outcome arrives only through this callback: a RemoteMsgSyncDoneException
                    // marks completion, and any other error is a failure.
                    override fun onFailed(e: Throwable) {
                        if (e is RemoteMsgSyncDoneException) {
                            updateLocalSyncNotification(msg, STATUS_SYNC_DONE)
                            // Each registered listener that is a MessageListener is told that
                            // roaming sync finished.
                            Flowable.fromIterable(MIMClient.getListeners())
                                    .filter {
                                        it is MessageListener
                                    }.subscribe {
                                        (it as MessageListener).roamingSyncDone()
                                    }
                            onSuccess?.accept(msg)
                        } else {
                            updateLocalSyncNotification(msg, STATUS_SYNC_FAILED)
                            onError?.accept(e)
                        }
                        // Wrapped so that a missing session or last message is only logged and
                        // does not escape the callback.
                        runCatching {
                            val session = SessionManager2.sessionManager().query(msg.sId)
                            //更新会话最后一条消息
                            val message = MessageDao.messageManager().queryLast(msg.sId)
                            // The session is notified only when the newest stored message is later
                            // than what the session already shows as last.
                            if (message.millisTimestamp > session.last) {
                                SessionManager2.sessionManager().notifyChanged(message)
                            }
                        }.exceptionOrNull()?.let {
                            MLog.e("restorePreMessage error:${it.message}")
                        }
                    }

                    // Left empty because completion is handled in onFailed.
                    override fun onSuccess(result: ImResult<MutableList<ImBizMessage>>) {
                    }

                    // Left empty, so nothing is reported from this observer.
                    override fun report(context: Context, e: Throwable) {
                    }
                })
    }

    @JvmStatic
    @WorkerThread
    fun updateLocalSyncNotification(message: IMMessage, @SyncStatus status: Int) {
        // The body is set on the passed object as well, so callers holding msg see the new status
        // without reloading it.
        message.body = generateStatusBody(status)
        MessageDao.messageManager().updateMessage(message.mid, arrayOf("body"), arrayOf(message.body))
    }

    @JvmStatic
    fun getLocalSyncNotificationSpan(context: Context, message: IMMessage, clickSpan: ClickableSpan): CharSequence? {
        // Each step is null-safe, so a missing body or "status" field leaves status null and the
        // method returns null.
        val asJsonObject = message.getBodyElement<JsonElement?>()?.asJsonObject
        val get = asJsonObject?.get("status")
        val status = get?.asInt
        if (status == STATUS_AUTO_SYNC_FAILED) {
            val string = context.getString(R.string.p_session_auto_sync_failed_tip)
            val stringHL = context.getString(R.string.p_session_auto_sync_failed_tip_highlight)
            return highlight(string, stringHL, clickSpan)
        } else if (status == STATUS_SYNC_FAILED || status == STATUS_AUTO_SYNC_DONE) {
            val string = context.getString(R.string.p_session_auto_sync_success_tip)
            val stringHL = context.getString(R.string.p_session_auto_sync_failed_tip_highlight)
            return highlight(string, stringHL, clickSpan)
        } else if (status == STATUS_SYNC_DONE) {
            // The plain string carries no clickable part.
            return context.getString(R.string.p_session_sync_recent30_done_tip)
        }
        return null
    }

    private fun highlight(tip: String, highlight: String, span: ClickableSpan): CharSequence {
        val ssb = SpannableStringBuilder(tip)
        // The span covers the first occurrence: for tip "Sync failed, retry" and highlight
        // "retry", s is 13 and the span ends at 18.
        val s = ssb.indexOf(highlight)
        ssb.setSpan(span, s, (s + highlight.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }
}
