/*
 * Builds the ORMLite query that lists sessions of one aid type under a filter, and turns stored
 * rows into IMSession objects. createQuery narrows the session DAO's query by sid patterns or
 * unread count and then sorts it. parseCursor maps a raw WCDB cursor row column by column.
 * decorate attaches the message kept as JSON in the session's extra map, using one small LRU cache
 * of parsed messages shared by every call. Both parseCursor and decorate end by letting
 * SessionManager2 apply mute state to the session they return.
 */
package com.drarezo.im.api.loader

import com.j256.ormlite.stmt.PreparedQuery
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.utils.LruCache
import com.drarezo.im.core.SignatureUtils
import com.tencent.wcdb.Cursor
import app.im.core.Logger
import app.im.core.SessionManager2
import app.db.ImDbManager

class SessionQuery {
    companion object {
        @JvmStatic
        fun createQuery(filterType: SessionFilterType, aidType: Int): PreparedQuery<IMSession> {
            // When MIMClient.disable() is true, the requested filter is ignored and only
            // service-number sessions are listed.
            var type = filterType
            if (MIMClient.disable()) {
                type = SessionFilterType.SERVICE_NO
            }
            val db = ImDbManager.getImDb()
            val queryBuilder = db.sessionDao.queryBuilder()
            // Every filter below is added on top of this aid_type equality, so the else branch
            // lists all sessions of that aid type.
            val where = queryBuilder.where().eq("aid_type", aidType)
            when (type) {
                // Matches sids starting with service_no_ or sn_aid. In SQL LIKE an underscore
                // matches any single character, so these underscores are not literal.
                SessionFilterType.SERVICE_NO -> where.and(where, where.or(where.like("sid", "service_no_%"),
                        where.like("sid", "sn_aid%")))
                // Keeps sessions whose sid is neither a service number nor contains the
                // SignatureUtils separator.
                SessionFilterType.GROUP -> {
                    where.and().not().like("sid", "service_no_%").and().not().like("sid", "%" + SignatureUtils.separator() + "%").and().not().like("sid", "sn_aid%")
                }
                // Only sessions with a positive unread count.
                SessionFilterType.UNREAD -> where.and().gt("unread", 0)
                // Matches sids that start with the secret prefix and contain the separator, or
                // that start with mixin_aid.
                SessionFilterType.MIXIN_NO -> where.and(where, where.or(where.like("sid", SignatureUtils.secretPrefix() + "%" + SignatureUtils.separator() + "%"),
                        where.like("sid", "mixin_aid%")))
                else -> {
                }
            }
            //添加置顶处理
            queryBuilder.orderBy("isTop", false).orderBy("weight", false).orderBy("last", false)
            // Rows come back pinned first, then by weight, then by last, all descending because
            // ascending is passed as false.
            return queryBuilder.prepare()
        }

        /**
         * Parsed messages keyed by mid, at most 64 entries, shared by every decorate call.
         */
        private val lruCache: LruCache<String, IMMessage> = LruCache<String, IMMessage>(64)

        @JvmStatic
        fun decorate(session: IMSession): IMSession {
            // The block runs only when extra holds a value under the IMMessage class's simple
            // name; that value is parsed as message JSON.
            session.extraMap[IMMessage::class.java.simpleName]?.run {
                try {
                    // A mid that is not a String throws here, and the catch below only logs it.
                    val mid = session.extraMap["mid"] as String? ?: ""
                    var message = lruCache[mid]
                    if (message == null) {
                        // On a cache miss the JSON is parsed and serial() is called once before
                        // caching, so cache hits skip both steps.
                        message = IMMessage.getGson().fromJson(this, IMMessage::class.java)
                        message.serial()
                        lruCache.put(mid, message)
                    }
                    session.message = message
                } catch (e: Exception) {
                    Logger.get().e(e)
                }
            }
            SessionManager2.get().decorateMute(session)
            return session
        }

        /**
         * Parse Cursor to [IMSession]
         */
        @JvmStatic
        fun parseCursor(cursor: Cursor): IMSession {
            // Each field is read by column name, and integer flag columns count as true only when
            // equal to 1. Unlike decorate, no message is parsed from extra here.
            val session = IMSession.builder()
                    .id(cursor.getInt(cursor.getColumnIndex("id")))
                    .sid(cursor.getString(cursor.getColumnIndex("sid")))
                    .name(cursor.getString(cursor.getColumnIndex("name")))
                    .uid(cursor.getString(cursor.getColumnIndex("uid")))
                    .last(cursor.getLong(cursor.getColumnIndex("last")))
                    .serviceNo(cursor.getString(cursor.getColumnIndex("serviceNo")))
                    .groupId(cursor.getString(cursor.getColumnIndex("groupId")))
                    .isShown(cursor.getInt(cursor.getColumnIndex("isShown")) == 1)
                    .extra(cursor.getString(cursor.getColumnIndex("extra")))
                    .isTop(cursor.getInt(cursor.getColumnIndex("isTop")) == 1)
                    .unread(cursor.getInt(cursor.getColumnIndex("unread")))
                    .hasAt(cursor.getInt(cursor.getColumnIndex("hasAt")) == 1)
                    .aidType(cursor.getInt(cursor.getColumnIndex("aid_type")))
                    .mute(cursor.getInt(cursor.getColumnIndex("mute")) == 1)
                    .weight(cursor.getInt(cursor.getColumnIndex("weight")))
                    .subTitle(cursor.getString(cursor.getColumnIndex("subTitle")))
                    .draft(cursor.getString(cursor.getColumnIndex("draft")))
                    .icon(cursor.getString(cursor.getColumnIndex("icon")))
                    .msgId(cursor.getInt(cursor.getColumnIndex("msgId")))
                    .msgSendState(cursor.getInt(cursor.getColumnIndex("msgSendState")))
                    .flags(cursor.getInt(cursor.getColumnIndex("flags")))
                    .sidType(cursor.getInt(cursor.getColumnIndex("sidType")))
                    .appkey(cursor.getString(cursor.getColumnIndex("appkey")))
                    .build()
            SessionManager2.get().decorateMute(session)
            return session
        }
    }
}
