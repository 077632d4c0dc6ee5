/*
 * Lets the host decide whether an incoming message should change a session and build the updated
 * session. It is called back after sessions are written to the database. It also reports which
 * session is open and turns users, groups and messages into URI strings.
 */
package com.drarezo.im.api.listener

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.TeamInfo
import org.json.JSONException

/**
 *
 *
 * IM 会话回报
 *
 *
 */
interface SessionUpdateListener : ImListener {


    /**
     * 会话是否需要更新
     *
     * @param message
     */
    fun updateAble(message: IMMessage): Boolean

    /**
     * session更新
     *
     * @param session
     * @param message
     */
    fun update(session: IMSession, message: IMMessage): IMSession

    /**
     * session更新
     *
     * @param session
     * @param message
     */
    fun updateOnLocaleChange(session: IMSession, message: IMMessage): IMSession

    /**
     * 会话完成db操作后回调
     *
     * @param sessions
     */
    @Throws(JSONException::class)
    fun afterUpdate(sessions: List<IMSession>)

    /**
     * May return null, so callers must handle the case where there is no sid.
     */
    fun openSessionSid(): String?

    fun onSessionAidChanged(session: IMSession)

    fun toUserUri(uid: String, appkey: String?): String

    fun toGroupUri(teamInfo: TeamInfo): String

    fun toSNUri(message: IMMessage): String?

    fun onUpdateMiXinAid(session: IMSession) {}
}
