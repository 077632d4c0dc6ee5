package com.drarezo.session.bean

import android.content.Context
import app.im.core.SessionManager2
import com.branoro.model.ChatDraftsInfo
import com.drarezo.im.api.listener.ImLifecycleListener
import com.drarezo.im.api.listener.ImSetCacheListener
import com.drarezo.im.api.listener.MessageListener as ImMessageListener
import com.drarezo.im.api.model.DiffCacheInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.McPreferences
import com.drarezo.util.ThreadUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import registry.ListenerRemover
import java.util.concurrent.Callable

/*
 * The steps that V5SessionBean hands to its threads and listeners.
 */

/** After login, the aid summaries follow the user's cached aid settings. */
internal class AccountListener(private val bean: V5SessionBean) : ImLifecycleListener {
    override fun onLoginSuccess() {
        bean.syncAidByCacheInfo()
    }

    override fun remove() {
        ListenerRemover.remove(this)
    }
}

/** Once the connection is back, the session list is drawn again. */
internal class ConnectionListener : ImLifecycleListener {
    override fun onConnectSuccess() {
        SessionManager2.get().notifyChanged()
    }

    override fun remove() {
        ListenerRemover.remove(this)
    }
}

/** The user's settings changed on the server: the sessions' mute marks follow them. */
internal class CacheListener : ImSetCacheListener {
    override fun onResult(info: DiffCacheInfo?) {
        SessionManager2.get().refreshMute()
        SessionManager2.get().notifyChanged()
    }

    override fun remove() {
        ListenerRemover.remove(this)
    }
}

/** Messages read on this or another client refresh the aid summaries' counts. */
internal class MessageListener(private val bean: V5SessionBean) : ImMessageListener {
    override fun mineRead(messageIds: Array<String>?, sessionIds: Array<String>?) {
        bean.refreshCountOfAid()
    }

    override fun remove() {
        ListenerRemover.remove(this)
    }
}

/** Deletes the sessions, then redraws the list. */
internal class RemoveSessionTask(private val sid: String, private val sids: Array<out String?>) : ThreadUtils.SimpleTask<Unit>() {
    override fun doInBackground() {
        SessionManager2.get().delete(sid, *sids.filterNotNull().toTypedArray())
    }

    override fun onSuccess(result: Unit) {
        SessionManager2.get().notifyChanged()
    }

    override fun onFail(t: Throwable) {
        MLog.e(t)
    }
}

/** Gives the stored session its new name; emits the session when it was renamed. */
internal class SessionNameFlowable(private val sid: String, private val name: String) : FlowableOnSubscribe<IMSession> {
    override fun subscribe(emitter: FlowableEmitter<IMSession>) {
        val session = SessionManager2.get().query(sid)
        if (session != null && session.name != name) {
            session.name = name
            session.createOrUpdate()
            emitter.onNext(session)
        }
        emitter.onComplete()
    }
}

/** Redraws the list for a renamed session. */
internal class SessionNameSubscriber(private val sid: String, private val name: String) : Subscriber<IMSession> {
    override fun onSubscribe(s: Subscription) {
        s.request(Long.MAX_VALUE)
    }

    override fun onNext(session: IMSession) {
        SessionManager2.get().notifyChanged(session)
    }

    override fun onError(t: Throwable) {
        MLog.e("rename of $sid to $name failed")
        MLog.e(t)
    }

    override fun onComplete() {
    }
}

/**
 * Keeps the chat's draft under "<uid>_<sid>_drafts" (a null draft removes it), then redraws the
 * list, which shows the draft. A missing session (the callable's null) still keeps the draft.
 */
internal class DraftsSubscriber(private val sid: String?, private val info: ChatDraftsInfo?, private val context: Context) : Observer<IMSession> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(session: IMSession) {
        save()
        SessionManager2.get().notifyChanged(session)
    }

    override fun onError(e: Throwable) {
        save()
    }

    override fun onComplete() {
    }

    private fun save() {
        val key = String.format(V5SessionBean.KEY_DRAFTS, MucSdk.uid(), sid)
        if (info == null) {
            McPreferences.getDefault().remove(key)
        } else {
            McPreferences.getDefault().putParcelable(key, info)
        }
    }
}

/** Clears the session's reply-sticker mark (flag 16) and redraws the list. */
internal class ReplyStickerCallable(private val sid: String) : Callable<Int> {
    override fun call(): Int {
        val count = SessionManager2.get().removeSessionFlag(sid, 16)
        SessionManager2.get().notifyChanged()
        return count
    }
}

/** Logs a failed clearing of the reply-sticker mark. */
internal object ReplyStickerErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MLog.e(t)
    }
}
