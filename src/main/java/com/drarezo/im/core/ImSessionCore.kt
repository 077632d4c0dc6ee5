package com.drarezo.im.core

import app.im.core.Logger
import app.im.core.SessionManager2
import app.im.core.SidTypeResolver
import com.drarezo.im.api.listener.SessionUpdateListener
import com.drarezo.im.api.listener.UnreadListener
import com.drarezo.im.api.loader.SessionLoader
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.api.utils.BasicThreadFactory
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Keeps the session list in step with the messages: each stored message updates its session row
 * (preview, time, unread count, @ flag), then the session loaders reload and the unread listeners
 * hear the new total. The app's SessionUpdateListener, when one is registered, decides what a
 * session shows; without one the message's sender name and body are shown.
 */
class ImSessionCore private constructor() {

    /** Session queries and updates run one at a time on this thread. */
    val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor(
            BasicThreadFactory.Builder().namingPattern("Im-session-%d").daemon(true).build()))

    private val loaders = CopyOnWriteArrayList<SessionLoader>()

    fun addLoader(loader: SessionLoader) {
        loaders.addIfAbsent(loader)
    }

    fun removeLoader(loader: SessionLoader) {
        loaders.remove(loader)
    }

    private fun updateListener(): SessionUpdateListener? =
            ListenerRegistry.getInstance().getListeners(SessionUpdateListener::class.java).firstOrNull() as SessionUpdateListener?

    /**
     * Stores the session of one message. A message that is not from this user, not read and not
     * in the open session counts as unread; fromLocal (the user's own action) never does.
     */
    @JvmOverloads
    fun updateSession(session: IMSession, message: IMMessage, fromLocal: Boolean = false): IMSession {
        val listener = updateListener()
        if (listener != null && !listener.updateAble(message)) {
            return session
        }
        val open = listener?.openSessionSid()
        if (!fromLocal && !message.isSender && message.isLocalRead == 0 && message.visible == 1 && open != message.sId) {
            session.unread = session.unread + 1
            // Each one-to-one message names its peer in atIds, for the read receipts: only a
            // mention in a group marks its row.
            if (message.isAtMe == 1 && SidTypeResolver.getInstance().getType(session.sid) == SidType.GROUPCHAT) {
                session.isHasAt = true
            }
        }
        if (listener != null) {
            listener.update(session, message)
        } else {
            if (session.name == null) {
                session.name = if (message.isSender) session.sid else message.fName ?: session.sid
            }
            if (message.millisTimestamp >= session.last || session.isNew) {
                session.message = message
                session.last = message.millisTimestamp
                session.subTitle = message.body
                session.sidType = SidTypeResolver.getInstance().getType(session.sid).ordinal
                session.extraMap[IMMessage::class.java.simpleName] = IMMessage.getGson().toJson(message)
                session.extraMap["mid"] = message.mid
                session.extra = IMMessage.getGson().toJson(session.extraMap)
            }
        }
        // A group's session stands for the group: its uid is the team id, which its chat is opened
        // with (and sends to); a one-to-one session's is the other user's.
        if (SidTypeResolver.getInstance().getType(session.sid) == SidType.GROUPCHAT) {
            session.uid = session.sid
        } else if (session.uid == null) {
            session.uid = if (message.isSender) message.toId else message.fId
        }
        session.appkey = if (message.isSender) message.app_key else message.getfApp()
        session.msgId = message.id
        session.msgSendState = message.msgDeliveryState
        if (SessionManager2.getInstance().inGroupAid(session.sid)) {
            session.aidType = 1
        }
        SessionManager2.getInstance().decorateMute(session)
        SessionManager2.getInstance().createOrUpdate(session)
        session.isNew = false
        return session
    }

    /**
     * Updates the sessions of a batch of messages, in the batch's order, one batch at a
     * time: each reads a session, counts on and writes it back.
     */
    @Synchronized
    fun updateSessions(messages: List<IMMessage>, noticeHandler: NormalNoticeHandler?, fromLocal: Boolean): ImSessionCore {
        val sessions = LinkedHashMap<String, IMSession>()
        for (message in messages) {
            try {
                val session = sessions[message.sId]
                        ?: SessionManager2.getInstance().query(message.sId)
                        ?: IMSession.builder().sid(message.sId).isNew(true).build()
                sessions[message.sId] = updateSession(session, message, fromLocal)
            } catch (e: Exception) {
                Logger.getInstance().e(e)
            }
        }
        if (sessions.isNotEmpty()) {
            try {
                updateListener()?.afterUpdate(ArrayList(sessions.values))
            } catch (e: Exception) {
                Logger.getInstance().e(e)
            }
            for (session in sessions.values) {
                SessionManager2.getInstance().notifyChanged(session)
            }
        }
        return this
    }

    /**
     * The session of a chat message that this phone sends follows it, sending, sent or failed, as
     * it follows a received one.
     */
    fun updateSentSession(message: IMMessage) {
        if (message.messageType == MessageType.MESSAGE_CHAT || message.messageType == MessageType.MESSAGE_MIXIN_CHAT) {
            updateSessions(listOf(message), null, true).notifySessionChange()
        }
    }

    /**
     * A team's session takes the team's new name.
     */
    fun updateTeamSession(team: TeamInfo): ImSessionCore {
        try {
            if (SessionManager2.getInstance().updateSessionName(team.team_id, team.name) > 0) {
                SessionManager2.getInstance().query(team.team_id)?.let { SessionManager2.getInstance().notifyChanged(it) }
            }
        } catch (e: Exception) {
            Logger.getInstance().e(e)
        }
        return this
    }

    /**
     * Sessions read on another device lose their unread count, and sessions whose messages a
     * notice changed (a recall, a read receipt) show their newest message again. Returns how many
     * sessions changed.
     */
    fun updateSessionsFromNotice(handler: NormalNoticeHandler): Int {
        var changed = 0
        try {
            if (handler.mineReadSids.isNotEmpty()) {
                SessionManager2.getInstance().hasReadBySids(handler.mineReadSids.toTypedArray())
                changed += handler.mineReadSids.size
            }
            for (sid in handler.resultMessages.keys) {
                SessionManager2.getInstance().restorePreMessage(sid)
                changed++
            }
        } catch (e: Exception) {
            Logger.getInstance().e(e)
        }
        return changed
    }

    /** The session loaders reload. */
    fun notifySessionChange() {
        for (loader in loaders) {
            loader.onContentChanged()
        }
    }

    /** Unread listeners hear the total of unread messages outside muted sessions. */
    fun notifyUnreadChange() {
        try {
            val total = SessionManager2.getInstance().getAllUnread(0)
            ListenerRegistry.builder().from(UnreadListener::class.java).onMainThread().subscribe { it.change(total) }
        } catch (e: Exception) {
            Logger.getInstance().e(e)
        }
    }

    /**
     * Called when the chat screen leaves its multi-select mode. The session list keeps no
     * selection of its own, so there is nothing to reset here.
     */
    fun resetSelection() {
    }

    companion object {
        @JvmStatic
        val lazyInstance: ImSessionCore by lazy { ImSessionCore() }

        @JvmStatic
        fun getInstance(): ImSessionCore = lazyInstance

        @JvmStatic
        fun get(): ImSessionCore = lazyInstance
    }
}
