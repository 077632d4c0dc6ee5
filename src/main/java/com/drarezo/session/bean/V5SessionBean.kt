/*
 * Shapes how IM sessions appear in the session list and keeps them in step with service-number
 * pushes, aid groupings, drafts and read state. The init block registers several listeners with
 * MIMClient, including an inline SessionUpdateListener whose update callback picks each session's
 * name, preview message, ordering time and subtitle when a message arrives. It then subscribes the
 * bean to EventBus for the service, read and delete events handled further down. Subtitles come
 * from per-SidType helpers that call SessionSubtextBean, GroupUtil or the push info, all resolved
 * in the locale given by context(). The aid methods collect sids from cache info and
 * SessionManager2 queries, apply them in batches, and maintain or delete the summary sessions
 * "group_aid", "sn_aid" and "mixin_aid".
 */
package com.drarezo.session.bean

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.drarezo.base.BaseApplication
import com.drarezo.base.annotation.McAspect
import com.drarezo.biz.McSessionCheckAidListener
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.exception.ImResponseException
import com.drarezo.im.api.listener.SessionUpdateListener
import com.drarezo.im.api.loader.SessionQuery
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.CacheInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.model.SessionServicePushInfo
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.api.utils.ImTextUtils
import com.drarezo.im.core.ImSessionCore
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.session.events.DeletePersonAssistantEvent
import com.drarezo.session.events.SessionHasReadEvent
import com.drarezo.util.LocaleHelper
import com.drarezo.util.McPreferences
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ThreadUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.SettingBean
import com.branoro.bean.V5SessionBeanBase
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.events.AidSessionRemoveEvent
import com.branoro.glide.McUri
import com.branoro.mika.biz.extractPushText
import com.branoro.model.ChatDraftsInfo
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.constants.ServiceNoConstants
import com.branoro.serviceno.event.ServiceDisableEvent
import com.branoro.serviceno.event.ServiceInSessionEvent
import com.branoro.serviceno.event.ServiceRecModeChangeRequestEvent
import com.branoro.serviceno.event.ServiceSavePushEvent
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.utils.AppUtil
import com.branoro.utils.GroupUtil
import com.branoro.utils.OrgUtils
import app.im.core.ConfigStore
import app.im.core.MessageDao
import app.im.core.MessageSender
import app.im.core.SessionManager2
import app.im.core.SidTypeResolver
import app.im.core.TeamManager
import registry.ListenerRemover
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.sql.SQLException
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale

/**
 * The constructor is private, so the companion's synchronized lazy instance is the only way to
 * build the bean. The listener and EventBus registration in init therefore runs a single time, on
 * first access to instance.
 */
class V5SessionBean private constructor() : LifecycleObserver, V5SessionBeanBase {
    /**
     * Optional context used by context(); when it is null, lookups of strings, locale and
     * notifications go through the BaseApplication instance instead.
     */
    var mainContext: Context? = null
    /**
     * Sid of the session the user currently has open, reported to the IM layer through
     * openSessionSid(). It is set by setOpenSessionSid and cleared in onDestroy.
     */
    private var mOpenSessionSid: String? = null


    init {
        MIMClient.registerListener(AccountListener(this))
        MIMClient.registerListener(ConnectionListener())
        MIMClient.registerListener(MessageListener(this))
        MIMClient.registerListener(CacheListener())
        // The IM layer hands each session and message to update, and the returned session is what
        // it keeps. updateOnLocaleChange only recomputes text. The remaining overrides answer
        // lookups the IM layer makes while building sessions.
        MIMClient.registerListener(object : SessionUpdateListener {
            override fun update(session: IMSession, message: IMMessage): IMSession {
                // The session's own sid type decides the preview and subtitle rules below, while
                // the naming branch looks at the message's sid type.
                val sidType = SidTypeResolver.get().getType(session.sid)
                // For group-notice messages the session name is the locally cached team name. It
                // becomes null when the team is not cached or the lookup throws, since the
                // exception is swallowed.
                if (SidTypeResolver.get()
                        .getType(message.sId) == SidType.GROUP_NOTICE
                ) {
                    var name: String? = null
                    try {
                        val team =
                            TeamManager.get().getTeam(message.sId, DataFetchType.LOCAL)
                        if (team != null) {
                            name = team.name
                        }
                    } catch (ignored: Exception) {
                    }
                    session.name = name
                } else {
                    // For all other messages the name falls back in order: getFName, then the
                    // existing session name, then the sid, so it is never null here.
                    var fName = getFName(message)
                    if (fName == null) {
                        fName = session.name
                        if (fName == null) {
                            fName = session.sid
                        }
                    }
                    session.name = fName
                }
                // Decides whether this message becomes the session's preview. A message qualifies
                // if any of these holds: its time is not older than session.last; flag bit 4, 0x40
                // or 8 is set; it is still sending or failed to send; the session is new; or the
                // session is an SN_AID or MIXIN_AID summary. Example: with session.last 1000, a
                // delivered CONTACT message at 900 with no flags on an existing session changes
                // only the name.
                if (message.millisTimestamp >= session.last || (message.flags and 4) == 4
                    || (message.flags and 0x40) == 64
                    || message.deliveryStateType === IMMessage.DeliveryState.MSG_SENDING
                    || message.deliveryStateType === IMMessage.DeliveryState.MSG_SEND_FAILED
                    || session.isNew || message.withFlag(8)
                    || sidType === SidType.SN_AID || sidType === SidType.MIXIN_AID
                ) {
                    session.message = message
                    // A message still in MSG_SENDING becomes the preview but does not move
                    // session.last, unless the session is new or flag 8 is set. Example: for a
                    // sending message at 2000 on a session whose last is 1000, the preview changes
                    // and last stays 1000.
                    if (message.deliveryStateType !== IMMessage.DeliveryState.MSG_SENDING || session.isNew
                        || message.withFlag(8)
                    ) {
                        session.last = message.millisTimestamp
                    }
                    // The type is stored by enum ordinal, so the stored number depends on the
                    // declaration order of the SidType constants.
                    session.sidType = sidType.ordinal
                    when (sidType) {
                        SidType.SERVICE_NO -> session.subTitle = subtitle4SN(session, message)
                        SidType.GROUP_AID -> session.subTitle =
                            subtitle4GroupAid(session, message)
                        SidType.FILE_TRANSFER -> session.subTitle =
                            subtitle4FileTransfer(session, message)
                        SidType.GROUP_NOTICE -> session.subTitle =
                            subtitle4GroupNotice(session, message)
                        SidType.CONTACT -> session.subTitle = subtitle4Contact(session, message)
                        SidType.GROUPCHAT -> session.subTitle = subtitle4GroupChat(session, message)
                        SidType.SN_AID -> session.subTitle = subtitle4SNAid(session, message)
                        SidType.MIXIN_CHAT -> session.subTitle = subtitle4MiXinChat(session, message)
                        else -> session.subTitle = message.body
                    }
                    // The message JSON, its mid and the current language are stored in extraMap,
                    // and the whole map is serialized into extra. updateAndPostAidSession later
                    // copies these same three keys from a member session into an aid summary.
                    session.extraMap[IMMessage::class.java.simpleName] =
                        IMMessage.getGson().toJson(message)
                    session.extraMap["mid"] = message.mid
                    session.extraMap[Locale::class.java.simpleName] =
                        LocaleHelper.getLanguage(context())
                    session.setExtra(IMMessage.getGson().toJson(session.extraMap))
                }
                return session
            }

            // Called when the app language changes. Service-number names and all subtitles are
            // chosen by locale, so they are recomputed. The preview message, last and extra are
            // left as they are.
            override fun updateOnLocaleChange(session: IMSession, message: IMMessage): IMSession {
                val sidType = SidTypeResolver.get().getType(session.sid)
                if (sidType === SidType.SERVICE_NO) {
                    var fName = getFName(message)
                    if (fName == null) {
                        fName = session.name
                        if (fName == null) {
                            fName = session.sid
                        }
                    }
                    session.name = fName
                }
                // Each listed type returns right after setting its subtitle. A null type, or any
                // type not listed, falls through to the raw message body.
                if (sidType != null) {
                    when (sidType) {
                        SidType.SERVICE_NO -> {
                            session.subTitle = subtitle4SN(session, message)
                            return session
                        }
                        SidType.GROUP_AID -> {
                            session.subTitle = subtitle4GroupAid(session, message)
                            return session
                        }
                        SidType.FILE_TRANSFER -> {
                            session.subTitle = subtitle4FileTransfer(session, message)
                            return session
                        }
                        SidType.GROUP_NOTICE -> {
                            session.subTitle = subtitle4GroupNotice(session, message)
                            return session
                        }
                        SidType.CONTACT -> {
                            session.subTitle = subtitle4Contact(session, message)
                            return session
                        }
                        SidType.GROUPCHAT -> {
                            session.subTitle = subtitle4GroupChat(session, message)
                            return session
                        }
                        SidType.SN_AID -> {
                            session.subTitle = subtitle4SNAid(session, message)
                            return session
                        }
                        SidType.MIXIN_CHAT -> {
                            session.subTitle = subtitle4MiXinChat(session, message)
                            return session
                        }
                        else -> {
                        }
                    }
                }
                session.subTitle = message.body
                return session
            }

            override fun openSessionSid(): String? {
                return mOpenSessionSid
            }

            override fun toUserUri(uid: String, appKey: String?): String {
                return McUri.toUserUri(uid, appKey).toString()
            }

            override fun toGroupUri(teamInfo: TeamInfo): String {
                return McUri.toGroupUri(teamInfo).toString()
            }

            // Uses the icon carried in the push info. When that is missing or empty, it builds one
            // from the sid with every "service_no_" substring removed. Example: "service_no_abc"
            // becomes McUri.toSnUri("abc").
            override fun toSNUri(message: IMMessage): String {
                val pushInfo: SessionServicePushInfo? = message.getBodyElement()
                var icon = pushInfo?.icon
                if (icon == null || icon.isEmpty()) {
                    icon = McUri.toSnUri(message.sId.replace("service_no_", ""))
                        .build().toString()
                }
                return icon
            }

            // For MESSAGE_OTHER pushes that carry sidInfo, it forwards the service's clientFlag to
            // McSessionCheckAidListener under the key "service_no_" plus the push sid. Whatever
            // the message, it answers true.
            override fun updateAble(message: IMMessage): Boolean {
                if (message.messageType === MessageType.MESSAGE_OTHER) {
                    val pushInfo: SessionServicePushInfo? = message.getBodyElement()
                    if (pushInfo != null && pushInfo.sidInfo != null) {
                        val sidInfo: SessionServicePushInfo.ServiceInfo = pushInfo.sidInfo
                        McSessionCheckAidListener.updateOutAidService(
                            "service_no_" + pushInfo.sid,
                            sidInfo.clientFlag
                        )
                    }
                }
                return true
            }

            // Hands the whole batch of updated sessions to the notification helper once per update
            // round.
            override fun afterUpdate(sessions: List<IMSession>) {
                V5NotificationHelper.getInstance(context()).notify(sessions)
            }

            override fun remove() {
                ListenerRemover.remove(this)
            }

            // A session with aidType 3 that SessionManager2 no longer reports as in the MiXin aid
            // gets MiXin mode 2 in SettingBean.
            override fun onUpdateMiXinAid(session: IMSession) {
                if (session.aidType == 3 && !SessionManager2.get()
                        .inMiXinAid(session.sid)
                ) {
                    SettingBean.getInstance().setMiXinMode(session.sid, 2)
                }
            }

            // When a service-number session changes its aid membership, the "sn_aid" summary
            // session is rebuilt.
            override fun onSessionAidChanged(session: IMSession) {
                if (session.sidType == SidType.SERVICE_NO.ordinal) {
                    updateAndPostAidSession(2)
                }
            }
        })
        // Handlers marked BACKGROUND run off the posting thread, while SessionHasReadEvent is
        // delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    fun context(): Context {
        return if (mainContext == null) {
            BaseApplication.getInstance()
        } else mainContext!!
    }

    /**
     * Chooses a display name based on the message's sid type. For CONTACT, an incoming message
     * uses the message fName, then the organization user's show name, then the sid. An outgoing
     * message uses the recipient's show name, then toId. GROUPCHAT gives the local team name, or
     * null when the team is not cached. SERVICE_NO gives a locale title, and a null sid type
     * returns message.fName.
     */
    override fun getFName(message: IMMessage): String? {
        val sidType = SidTypeResolver.get().getType(message.sId)
        if (sidType != null) {
            when (sidType) {
                SidType.CONTACT -> {
                    // getUser may block here when called off the main thread, because it then
                    // fetches the user through Organization.
                    return if (!message.isSender) {
                        var fName: String? = message.fName
                        if (TextUtils.isEmpty(fName)) {
                            val user = getUser(message.fId, message.getfApp())
                            if (user != null) {
                                fName = OrgUtils.getShowName(user)
                            }
                        }
                        if (TextUtils.isEmpty(fName)) {
                            fName = message.sId
                        }
                        fName
                    } else {
                        var fName: String? = null
                        val user = getUser(message.toId, message.app_key)
                        if (user != null) {
                            fName = OrgUtils.getShowName(user)
                        }
                        if (TextUtils.isEmpty(fName)) {
                            fName = message.toId
                        }
                        fName
                    }
                }
                // A missing team yields null, which lets update fall back to the session name. A
                // lookup exception yields the sid instead.
                SidType.GROUPCHAT -> return try {
                    val team =
                        TeamManager.get().getTeam(message.sId, DataFetchType.LOCAL)
                    if (team != null) {
                        team.name
                    } else null
                } catch (ignored: Exception) {
                    message.sId
                }
                SidType.SERVICE_NO -> {
                    val pushInfo: SessionServicePushInfo? = message.getBodyElement()

                    return if (pushInfo != null) {
                        // Locale.toString form such as "en_US" is the key used to pick the
                        // localized service title.
                        val strLocale = LocaleHelper.getLocale(context()).toString()
                        // The title comes from the push's sidInfo first, then from ServiceBean's
                        // stored service info. Any exception along the way makes the whole result
                        // null.
                        runCatching {
                            val sidInfo = pushInfo.sidInfo
                            var name: String? = sidInfo?.getServiceTitle(strLocale)
                            if (name == null) {
                                val serviceInfo =
                                    ServiceBean.getInstance().getServiceInfo(pushInfo.sid)

                                name = serviceInfo?.getServiceTitle(strLocale)
                            }
                            name
                        }.getOrNull()
                    } else null
                }
                SidType.MIXIN_CHAT, SidType.SN_AID, SidType.FILE_TRANSFER -> return null
                else -> return null
            }
        }
        return message.fName
    }

    /**
     * Gives the other party of a one-to-one message: the recipient for messages this user sent,
     * the sender otherwise.
     */
    override fun getUid(message: IMMessage): String {
        return if (message.isSender) message.toId else message.fId
    }

    override fun getUnReads(): Int {
        return SessionManager2.get().getAllUnread(0)
    }

    override fun getOpenSessionSid(): String? {
        return mOpenSessionSid
    }

    fun setOpenSessionSid(openSessionSid: String?) {
        mOpenSessionSid = openSessionSid
    }

    /**
     * Runs only if this instance has been added as an observer to some Lifecycle; once that owner
     * is destroyed, the IM layer sees no open session.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mOpenSessionSid = null
    }

    /**
     * On the main thread it only reads the local user cache, so nothing blocks there. On other
     * threads it blocks on an Organization fetch whose header carries an expire time of
     * 6*60*60*1000 = 21,600,000 ms. Any failure, including a failed cast, falls back to the cache,
     * which may return null.
     */
    fun getUser(uid: String, appkey: String): OrganizationUser? {
        return if (Looper.getMainLooper() == Looper.myLooper()) {
            OrgDaoFactory.getUserDao(BaseApplication.getInstance()).getUserFromCache(uid, appkey)
        } else try {
            Organization.getInstance(BaseApplication.getInstance())
                .getUser(
                    OrgRequestHeaderBuilder.min().setExpireTime(6 * 60 * 60 * 1000L),
                    uid,
                    appkey
                ).toFuture().get() as OrganizationUser
        } catch (e: Throwable) {
            OrgDaoFactory.getUserDao(BaseApplication.getInstance()).getUserFromCache(uid, appkey)
        }
    }

    /**
     * Converts the locale's HTML subtitle from the push info to plain text. When the message has
     * no push body, it returns a fixed Chinese error text.
     */
    private fun subtitle4SN(session: IMSession?, message: IMMessage?): String? {
        val pushInfo: SessionServicePushInfo? = message?.getBodyElement()
        return if (pushInfo != null) {
            val strLocale = LocaleHelper.getLocale(context()).toString()
            Html.fromHtml(pushInfo.getSubTitle(strLocale)).toString()
        } else {
            "推送格式有问题"
        }
    }


    /**
     * The contact, file-transfer, group-aid, group-chat and MiXin helpers all return the same
     * SessionSubtextBean text. Only the call site chooses between them.
     */
    private fun subtitle4Contact(session: IMSession?, message: IMMessage?): String? {
        return SessionSubtextBean.getSessionSubtext(context(), message)
    }

    private fun subtitle4FileTransfer(session: IMSession?, message: IMMessage?): String? {
        return SessionSubtextBean.getSessionSubtext(context(), message)
    }

    private fun subtitle4GroupAid(session: IMSession?, message: IMMessage?): String? {
        return SessionSubtextBean.getSessionSubtext(context(), message)
    }

    private fun subtitle4GroupChat(session: IMSession?, message: IMMessage?): String? {
        return SessionSubtextBean.getSessionSubtext(context(), message)
    }

    /**
     * Requires a non-null message: the !! throws otherwise, and that exception reaches whichever
     * caller asked for the subtitle.
     */
    private fun subtitle4GroupNotice(session: IMSession?, message: IMMessage?): String? {
        return GroupUtil.getNotice(context(), message!!).toString()
    }

    private fun subtitle4MiXinChat(session: IMSession?, message: IMMessage?): String? {
        return SessionSubtextBean.getSessionSubtext(context(), message)
    }

    /**
     * Builds "title:subtitle" for the SN aid summary, with the HTML subtitle flattened through
     * toString. Example: a title "Weather" and a subtitle "<b>Rain</b>" give "Weather:Rain". An
     * empty title falls back to the session name, and a missing push body returns "".
     */
    private fun subtitle4SNAid(session: IMSession, message: IMMessage?): String? {
        val pushInfo: SessionServicePushInfo? = message?.getBodyElement()
        if (pushInfo != null) {
            val strLocale = LocaleHelper.getLocale(context()).toString()
            var name = runCatching {
                    val sidInfo = pushInfo.sidInfo
                    var name: String? = sidInfo?.getServiceTitle(strLocale)
                    if (name == null) {
                        // 没有 sid info 时，拉取配置信息里面的内容
                        val serviceInfo = ServiceBean.getInstance().getServiceInfo(pushInfo.sid)
                        name = serviceInfo?.getServiceTitle(strLocale)
                    }
                    name
                }.getOrNull()
            if (TextUtils.isEmpty(name)) {
                name = session.name
            }
            return name + ":" + Html.fromHtml(pushInfo.getSubTitle(strLocale))
        }
        return ""
    }

    /**
     * 从不同地方拿到 aid 的信息, 再同时修改 session
     */
    fun syncAidByCacheInfo() {
        // Cache info here comes from SettingBean, while fixIconAndSubTitle reads the cache from
        // ConfigStore.
        val cacheInfo = SettingBean.getInstance().clientCache

        // 只统计 场景号
        val snSidArray = HashSet<String>()
        // 群AID
        val groupSidArray = HashSet<String>()
        // 米信AID
        val mixinSidArray = HashSet<String>()
        // SN 免打扰
        val snSilenceArray = HashSet<String>()
        // GROUP 免打扰
        val groupSilenceArray = HashSet<String>()
        // In group_id, value "a" puts the group sid into the group aid set and "m" puts it into
        // the group mute set. Any other value is ignored.
        if (cacheInfo.group_id != null) {
            for (entry in cacheInfo.group_id.entries) {
                if (TextUtils.equals(entry.value, "a")) {
                    groupSidArray.add(entry.key)
                }
                if (TextUtils.equals(entry.value, "m")) {
                    groupSilenceArray.add(entry.key)
                }
            }
        }

        // Both helpers log and swallow their own errors, so the batches below still run with
        // whatever sids were collected.
        setSnSidArray(cacheInfo, snSidArray, snSilenceArray)
        setMiXinSidArray(mixinSidArray)
        // Membership is applied first, then mute state, and the aid counts are checked last so
        // that they see the results of both batches.
        try {
            SessionManager2.get().doBatch(snSidArray, groupSidArray, mixinSidArray)
            SessionManager2.get().doMuteBatch(snSilenceArray, groupSilenceArray)
            refreshCountOfAid()
        } catch (e: Exception) {
            MLog.e("同步AID 出错了.")
            MLog.e(e)
        }
    }

    /**
     * Checks aid types 1, 2 and 3 in turn. When countOf reports zero members, it deletes the
     * matching summary sid ("group_aid", "sn_aid", "mixin_aid") and posts AidSessionRemoveEvent
     * with that type. An exception stops the remaining checks.
     */
    fun refreshCountOfAid() {
        try {
            if (SessionManager2.get().countOf(1) == 0L) {
                SessionManager2.get().delete("group_aid")
                EventBus.getDefault().post(AidSessionRemoveEvent(1))
            }
            if (SessionManager2.get().countOf(2) == 0L) {
                SessionManager2.get().delete("sn_aid")
                EventBus.getDefault().post(AidSessionRemoveEvent(2))
            }
            if (SessionManager2.get().countOf(3) == 0L) {
                SessionManager2.get().delete("mixin_aid")
                EventBus.getDefault().post(AidSessionRemoveEvent(3))
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * Maps aidType 1, 2 or 3 to the summary sid "group_aid", "sn_aid" or "mixin_aid". Any other
     * value leaves sid null and skips all work. The summary is written only when at least one
     * session of that aid type exists.
     */
    fun updateAndPostAidSession(aidType: Int): Boolean {
        var sid: String? = null
        when (aidType) {
            1 -> {
                sid = "group_aid"
            }
            2 -> {
                sid = "sn_aid"
            }
            3 -> {
                sid = "mixin_aid"
            }
        }
        if (!TextUtils.isEmpty(sid)) {
            try {
                val allSession = SessionManager2.get().queryByAidType(
                    aidType,
                    SessionFilterType.ALL
                )
                if (!allSession.isEmpty()) {

                    // createIfNotExist supplies a session even when no stored summary exists yet,
                    // so the first member of an aid creates it.
                    var session: IMSession? = SessionManager2.get().query(sid)
                    session = IMSession.createIfNotExist(session)

                    // 设置 IMMessage
                    val last = allSession[0]
                    session.extraMap[IMMessage::class.java.simpleName] =
                        last.extraMap[IMMessage::class.java.simpleName]
                    // 设置 mid
                    session.extraMap["mid"] = last.extraMap["mid"]
                    session.extraMap[Locale::class.java.simpleName] =
                        last.extraMap[Locale::class.java.simpleName]
                    session.setExtra(IMMessage.getGson().toJson(session.extraMap))
                    // Decoration runs after extra is rebuilt and before session.message is read
                    // for the group and SN subtitles. Moving it would leave those subtitles using
                    // an older message.
                    SessionQuery.decorate(session)
                    when (aidType) {
                        1 -> session.subTitle =
                            subtitle4GroupChat(session, session.message)
                        2 -> session.subTitle =
                            subtitle4SNAid(session, session.message)
                        // The MiXin summary takes its subtitle from the member's message rather
                        // than from the decorated summary.
                        3 -> session.subTitle =
                            subtitle4MiXinChat(session, last.message)
                    }
                    // The sid is set before sidType is resolved from it, and last is copied so the
                    // summary sorts next to its newest member.
                    session.setSid(sid)
                    session.last = last.last
                    session.sidType = SidTypeResolver.get().getType(sid).ordinal
                    SessionManager2.get().createOrUpdate(session)
                }
            } catch (e: Exception) {
                MLog.e(e)
            }
        }
        return false
    }

    /**
     * Turns a service-number push into an IMMessage of type MESSAGE_OTHER addressed to the service
     * session sid. Its body is a SessionServicePushInfo in JSON, which getFName, subtitle4SN and
     * toSNUri later read back through getBodyElement. Errors are logged and the push is dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceSavePushEvent) {
        try {
            val gson = getGson()

            val pushInfo = event.pushInfo
            if (pushInfo != null) {
                val message = IMMessage()
                message.sId = ServiceNoConstants.getSessionSid(event.sid)
                // For a push the user sent, the sender is the current lastUid; otherwise it is the
                // service session sid itself.
                message.fId =
                    if (pushInfo.isSend) ConnectApplication.getInstance().lastUid else message.sId
                if (pushInfo.pushTime != null) {
                    val pushTime = pushInfo.pushTime
                    message.timestamp = pushTime.time
                } else {
                    message.timestamp = IMTime.currentTimeMillis()
                }

                message.fName = event.name
                message.type = MessageType.MESSAGE_OTHER.typeValue

                val pushInfo2 = SessionServicePushInfo()
                pushInfo2.sid = event.sid
                pushInfo2.icon = event.icon
                // A non-empty replyType overrides pushType. Example: pushType "img" with replyType
                // "text" gives a title equal to the push content.
                var pushType = pushInfo.pushType

                if (!TextUtils.isEmpty(pushInfo.replyType)) {
                    pushType = pushInfo.replyType
                }
                pushInfo2.setMsgType(pushType)
                if (pushType != null) {
                    // Each known type gets a short title. "imgtext" uses the title of the first
                    // collection item, or a blank marker when the collection is empty. An unknown
                    // or null type gets "".
                    when (pushType) {
                        "text" -> pushInfo2.setTitle(pushInfo.content)
                        "img" -> pushInfo2.setTitle("[图片]")
                        "video" -> pushInfo2.setTitle("[视频]")
                        "audio" -> pushInfo2.setTitle("[语音]")
                        "imgtext" -> {
                            if (!pushInfo.msgCollection.isEmpty()
                            ) {
                                val messageInfo: ServiceMessageInfo = pushInfo.msgCollection.iterator().next()
                                pushInfo2.setTitle("[图文]" + messageInfo.title)
                            } else {
                                pushInfo2.setTitle("[图文]空白")
                            }
                        }
                        "MIKA" -> pushInfo2.setTitle(extractPushText(pushInfo))
                        else -> pushInfo2.setTitle("")
                    }
                } else {
                    pushInfo2.setTitle("")
                }
                pushInfo2.sidInfo
                // The pushInfo2 tree is serialized with getGson, and "sid_info" is then added by
                // hand. That object holds titleAll and summaryAll, each only when non-null, and is
                // absent when the event has no serviceInfo.
                val jsonElement = gson.toJsonTree(pushInfo2)
                val jsonObject = jsonElement.asJsonObject
                // 补充文案
                val serviceInfo = event.serviceInfo
                if (serviceInfo != null) {
                    val sidInfoObj = JsonObject()
                    // 记录多语言环境下业务系统文案
                    val titleAll = serviceInfo.titleAll
                    if (titleAll != null) {
                        sidInfoObj.add("titleAll", gson.toJsonTree(titleAll))
                    }
                    val summaryAll = serviceInfo.summaryAll
                    if (summaryAll != null) {
                        sidInfoObj.add("summaryAll", gson.toJsonTree(summaryAll))
                    }
                    jsonObject.add("sid_info", sidInfoObj)
                }

                message.body = jsonObject.toString()

                // Handing the built message to SessionManager2 is what updates the service
                // session.
                SessionManager2.get().notifyChanged(message)
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * Removes the service session but leaves its stored messages, unlike a subscription delete
     * below.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceDisableEvent) {
        val serviceInfo = event.serviceInfo
        val sid = ServiceNoConstants.getSessionSid(serviceInfo.sid)
        SessionManager2.get().delete(sid)
        SessionManager2.get().notifyChanged()
    }

    /**
     * Only the DELETE action is handled. It removes the session and clears its stored messages
     * before notifying listeners.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceSubscribeChangeEvent) {
        if (event.action === ServiceSubscribeChangeEvent.Action.DELETE) {
            val sid = ServiceNoConstants.getSessionSid(event.serviceId)
            SessionManager2.get().delete(sid)
            MessageDao.get().clear(sid)
            SessionManager2.get().notifyChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceRecModeChangeRequestEvent) {
        SettingBean.getInstance().setSNRecMode(event.sid, event.mode)
    }

    /**
     * Entering a service session marks it read locally first, then sends the user's own read state
     * with the event's isRec value. Errors are logged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceInSessionEvent) {
        try {
            val sid = ServiceNoConstants.getSessionSid(event.sid)
            SessionManager2.get().hasRead(sid)
            MessageSender.get().hasMineRead(
                sid,
                MIMClient.getUsername(),
                event.isRec
            )
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * With checkNetwork set and no connection, it shows a toast, still calls notifyChanged, and
     * marks nothing. No sessions means every unread sid known to MessageDao is marked.
     */
    fun updateReadState(checkNetwork: Boolean, vararg sessions: IMSession) {
        if (checkNetwork && !NetworkUtils.isConnected(BaseApplication.getInstance())
        ) {
            ToastUtils.showShort(
                BaseApplication.getInstance(),
                R.string.p_session_session_read_no_network_tip
            )
            SessionManager2.get().notifyChanged()
            return
        }
        val messageSender = MessageSender.get()

        var sidArray: MutableSet<String?>? = null
        // 如果 aid 已读未读，那就要把 aid 下面的所有未读信息都标记已读

        if (sessions.isNotEmpty()) {
            // LinkedHashSet drops duplicate sids, for example when a selected chat is also among
            // the unread members of an aid, while keeping insertion order.
            sidArray = LinkedHashSet()
            for (session in sessions) {
                // Selecting a group aid or SN aid summary marks all unread sessions of aid type 1
                // or 2 respectively, instead of the summary sid.
                if (session.isGroupAid) {
                    sidArray.addAll(
                        SessionManager2.get()
                            .queryByAidType(1, SessionFilterType.UNREAD).map { it.sid })
                } else if (session.isSNAid) {
                    sidArray.addAll(
                        SessionManager2.get().queryByAidType(2, SessionFilterType.UNREAD)
                            .map { it.sid })
                } else {
                    sidArray.add(session.sid)
                }
            }
        } else {
            sidArray = MessageDao.get().unreadSid.toMutableSet()
        }
        val updateReadState =
            Observable.fromCallable(
                messageSender.hasMineRead(
                    sidArray,
                    ConnectApplication.getInstance().lastName
                )
            )
                .subscribeOn(AppUtil.appPool())
        // Errors reaching the subscriber are only logged.
        updateReadState.subscribe(
            { },
            { throwable -> MLog.e(throwable) }
        )
    }

    /**
     * Re-evaluates service-number sessions both outside any aid (type 0) and already in the SN aid
     * (type 2), keeping those inSNAid accepts. Service entries with value "m" go into the silence
     * set.
     */
    @McAspect
    private fun setSnSidArray(
        cacheInfo: CacheInfo,
        snSid: MutableSet<String>,
        snSilenceArray: MutableSet<String>
    ) {
        try {
            val allSnSession = SessionManager2.get()
                .queryByAidType(0, SessionFilterType.SERVICE_NO)
            for (session in allSnSession) {
                if (SessionManager2.get().inSNAid(session.sid)
                ) {
                    snSid.add(session.sid)
                }
            }
            val hasSnSession = SessionManager2.get()
                .queryByAidType(2, SessionFilterType.SERVICE_NO)
            for (session in hasSnSession) {
                if (SessionManager2.get().inSNAid(session.sid)
                ) {
                    snSid.add(session.sid)
                }
            }

            // 处理静默的推送
            if (cacheInfo.service_id != null) {
                for ((key, value) in cacheInfo.service_id) {
                    if ("m" == value) {
                        snSilenceArray.add(key)
                    }
                }
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
    }


    /**
     * Same pattern for MiXin sessions: aid types 0 and 3 are both scanned and kept when isMiXinSid
     * accepts the sid.
     */
    @McAspect
    private fun setMiXinSidArray(mixinSid: MutableSet<String>) {
        try {
            val allMiXinSession = SessionManager2.get()
                .queryByAidType(0, SessionFilterType.MIXIN_NO)
            for (session in allMiXinSession) {
                if (SessionManager2.get().isMiXinSid(session.sid)) {
                    mixinSid.add(session.sid)
                }
            }
            val hasMiXinSession = SessionManager2.get()
                .queryByAidType(3, SessionFilterType.MIXIN_NO)
            for (session in hasMiXinSession) {
                if (SessionManager2.get().isMiXinSid(session.sid)) {
                    mixinSid.add(session.sid)
                }
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * If the session's extra contains the text "extra_message" anywhere, updateExtraByOldExtra is
     * called with it and "" before the session is deleted. A sid with no stored session ends up in
     * the catch and is logged.
     */
    fun deleteSession(sid: String) {
        try {
            val lastSession = SessionManager2.get().query(sid)
            if (lastSession.extra != null && lastSession.extra.contains("extra_message")) {
                SessionManager2.get().updateExtraByOldExtra(lastSession.extra, "")
            }
            // 执行删除会话逻辑
            SessionManager2.get().delete(sid)
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * A null session in the event means all unread sessions; otherwise only that session and, for
     * aid summaries, its members.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionHasReadEvent) {
        if (event.session == null) {
            updateReadState(event.isCheckNetwork)
        } else {
            updateReadState(event.isCheckNetwork, event.session)
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: DeletePersonAssistantEvent) {
        SessionManager2.get().delete(event.sid)
        SessionManager2.get().notifyChanged()
    }

    /**
     * Fills msgId, send state, sidType, subtitle and, for some types, icon and aidType, then
     * persists through createOrUpdate. aidType is only ever set here, never cleared. IM and
     * database errors propagate to the caller.
     */
    @Throws(ImResponseException::class, SQLException::class)
    fun fixIconAndSubTitle(session: IMSession, message: IMMessage) {
        val sidType = SidTypeResolver.get().getType(session.sid)
        session.msgId = message.id
        session.msgSendState = message.msgDeliveryState
        session.sidType = sidType.ordinal
        when (sidType) {
            SidType.CONTACT -> {
                session.subTitle = subtitle4Contact(session, message)
                session.icon = McUri.toUserUri(
                    message.sId,
                    message.getfApp()
                ).toString()
                val cacheInfo =
                    ConfigStore.get().cacheInfo
                // A CONTACT sid whose miXin_id cache entry is "a" is placed in aid type 3.
                if (ImTextUtils.equals(
                        cacheInfo?.miXin_id?.get(session.sid),
                        "a"
                    )
                ) {
                    session.aidType = 3
                }
            }
            SidType.GROUPCHAT -> {
                session.subTitle = subtitle4GroupChat(session, message)
                val team = TeamManager.get().getTeam(session.sid)
                // Requires the team to be known to TeamManager; the !! throws when getTeam returns
                // null.
                session.icon = McUri.toGroupUri(team!!).toString()
                val cacheInfo =
                    ConfigStore.get().cacheInfo
                if (ImTextUtils.equals(
                        cacheInfo?.group_id?.get(session.sid),
                        "a"
                    )
                ) {
                    session.aidType = 1
                }
            }
            SidType.SERVICE_NO -> {
                session.subTitle = subtitle4SN(session, message)
                val cacheInfo =
                    ConfigStore.get().cacheInfo
                if (cacheInfo?.service_id != null) {
                    if (ImTextUtils.equals(
                            cacheInfo.service_id[session.sid.lowercase(Locale.getDefault())],
                            "a"
                        )
                    ) {
                        session.aidType = 2
                    }
                }
                // The icon comes from ServiceBean's record for the sid without its "service_no_"
                // prefix, and is null when there is no such record.
                val sid = session.sid.replace("service_no_", "")
                val bestSNInfo =
                    ServiceBean.getInstance().getServiceNo(sid)
                session.icon = bestSNInfo?.getIcon()
            }
            SidType.SN_AID -> session.subTitle = subtitle4SNAid(session, message)
            SidType.MIXIN_CHAT -> session.subTitle = subtitle4MiXinChat(session, message)
            SidType.GROUP_AID -> session.subTitle = subtitle4GroupAid(session, message)
            SidType.FILE_TRANSFER -> session.subTitle = subtitle4FileTransfer(session, message)
            SidType.GROUP_NOTICE -> session.subTitle = subtitle4GroupNotice(session, message)
            else -> session.subTitle = message.body
        }
        session.createOrUpdate()
    }


    /**
     * Returns at once; the removal runs on the cached thread pool.
     */
    fun removeSession(sid: String, vararg sids: String?) {
        ThreadUtils.executeByCached(
            RemoveSessionTask(
                sid,
                sids
            )
        )
    }

    /**
     * The rename is emitted with LATEST backpressure on the computation scheduler and applied by
     * SessionNameSubscriber.
     */
    fun updateSessionNameBySid(sid: String, name: String) {
        Flowable.create(
            SessionNameFlowable(
                sid,
                name
            ), BackpressureStrategy.LATEST
        )
            .subscribeOn(Schedulers.computation())
            .subscribe(SessionNameSubscriber(sid, name))
    }

    /**
     * Reads sid, uid, name and appkey from the bundle and loads the session on the IM core
     * scheduler. If none exists and draft info is given, it builds a shown session with unread 0
     * and last set to now, and fills and persists it from the last stored message. With no session
     * and no info, the callable returns null, which RxJava 2's fromCallable delivers to
     * DraftsSubscriber as a NullPointerException.
     */
    fun handleDrafts(bundle: Bundle, info: ChatDraftsInfo?) {
        val sid = bundle.getString("sid")
        val uid = bundle.getString("uid")
        val name = bundle.getString("name")
        val appKey = bundle.getString("appkey")
        val observable = Observable.fromCallable {
            var session = SessionManager2.get().query(sid)
            if (session == null && info != null) {
                session = IMSession.builder()
                    .sid(sid)
                    .last(IMTime.currentTimeMillis())
                    .isShown(true)
                    .uid(uid)
                    .name(name)
                    .unread(0)
                    .appkey(appKey)
                    .build()
                val message = MessageDao.get().queryLast(sid)
                fixIconAndSubTitle(session, message)
            }
            session
        }.subscribeOn(
            ImSessionCore.lazyInstance.scheduler)
        observable.subscribe(
            DraftsSubscriber(
                sid,
                info,
                BaseApplication.getInstance()
            )
        )
    }

    /**
     * Runs ReplyStickerCallable on the io scheduler. Its result is ignored and errors go to
     * ReplyStickerErrorHandler.
     */
    fun clearReplyStickerFlag(sid: String) {
        val observable = Observable.fromCallable(ReplyStickerCallable(sid))
            .subscribeOn(Schedulers.io())
        observable.subscribe(Functions.emptyConsumer(), ReplyStickerErrorHandler)
    }

    /**
     * Null sids are skipped. Example: uid "u1" and sid "s9" remove the preference key
     * "u1_s9_drafts".
     */
    fun deleteDrafts(vararg sidArg: String?) {
        for (sid in sidArg) {
            if (sid == null) {
                continue
            }
            val key = String.format(KEY_DRAFTS, MucSdk.uid(), sid)
            McPreferences.getDefault().remove(key)
        }
    }

    companion object {
        const val GROUP_ASSISTANT = "group_assistant"
        /**
         * Format arguments are the current MucSdk uid followed by the session sid.
         */
        const val KEY_DRAFTS = "%s_%s_drafts"
        /**
         * The first access builds the bean and so triggers all listener and EventBus registration
         * in init.
         */
        @JvmStatic
        val instance: V5SessionBean by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            V5SessionBean()
        }

        fun getGson(): Gson {
            return GsonBuilder()
                .setVersion(1.0)
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
        }

        /**
         * Only the drafts label is coloured: SPAN_INCLUSIVE_EXCLUSIVE covers 0 up to the label's
         * length, so the appended content stays uncoloured. Null content returns the label alone.
         */
        fun getDraftText(context: Context, content: CharSequence?): SpannableStringBuilder {
            val drafts = context.getString(R.string.drafts)
            val ssb = SpannableStringBuilder()
            ssb.insert(0, drafts)
            ssb.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.p_session_subtitle_blue
                    )
                ),
                0,
                drafts.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (content != null) {
                ssb.append(content)
            }
            return ssb
        }

        /**
         * Same layout as getDraftText, with the remind label wrapped in square brackets.
         */
        fun getRemindText(
            context: Context,
            content: CharSequence?
        ): SpannableStringBuilder {
            val remind =
                "[" + context.getString(R.string.message_session_type_remind) + "]"
            val ssb = SpannableStringBuilder()
            ssb.insert(0, remind)
            ssb.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.p_session_subtitle_blue
                    )
                ),
                0,
                remind.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (content != null) {
                ssb.append(content)
            }
            return ssb
        }

        /**
         * Same layout, with the unread label wrapped in square brackets.
         */
        fun getUnReadRemindText(
            context: Context,
            content: CharSequence?
        ): SpannableStringBuilder {
            val remind = "[" + context.getString(R.string.msg_unread) + "]"
            val ssb = SpannableStringBuilder()
            ssb.insert(0, remind)
            ssb.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.p_session_subtitle_blue
                    )
                ),
                0,
                remind.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (content != null) {
                ssb.append(content)
            }
            return ssb
        }

        /**
         * Same layout, but the label is orange rather than blue.
         */
        fun getVibrateText(
            context: Context,
            content: CharSequence?
        ): SpannableStringBuilder {
            val remind = context.getString(R.string.message_session_type_vibrate_you)
            val ssb = SpannableStringBuilder()
            ssb.insert(0, remind)
            ssb.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.p_session_subtitle_orange
                    )
                ),
                0,
                remind.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (content != null) {
                ssb.append(content)
            }
            return ssb
        }

        /**
         * Returns null unless unread is above zero. Otherwise it returns an optional blue
         * bracketed remind label when the session has an @, followed by the unread-count string,
         * also blue. Example: unread 3 with an @ gives "[remind]" plus the count text formatted
         * with 3.
         */
        fun getGroupAidAtSubtext(
            context: Context,
            session: IMSession
        ): SpannableStringBuilder? {
            if (session.unread > 0) {
                val result = StringBuilder()
                // 未读
                result.append(
                    context.getString(
                        R.string.session_aid_group_unread_count,
                        session.unread
                    )
                )
                val ssb = SpannableStringBuilder("")
                // 前缀
                // 艾特
                if (session.isHasAt) {
                    val remind =
                        "[" + context.getString(R.string.message_session_type_remind) + "]"
                    ssb.insert(0, remind)
                    ssb.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.p_session_subtitle_blue
                            )
                        ),
                        0,
                        remind.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }


                // 消息内容
                val start = ssb.length
                ssb.append(result)
                ssb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.p_session_subtitle_blue
                        )
                    ),
                    start,
                    ssb.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                return ssb
            }
            return null
        }

        /**
         * Returns null unless unread is above zero; otherwise the fixed new-MiXin text, fully
         * blue, with no count.
         */
        fun getMiXinAidAtSubtext(
            context: Context,
            session: IMSession
        ): SpannableStringBuilder? {
            if (session.unread > 0) {
                val result = StringBuilder()
                // 未读
                result.append(context.getString(R.string.p_session_new_mixin))
                val ssb = SpannableStringBuilder("")
                // 消息内容
                val start = ssb.length
                ssb.append(result)
                ssb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.p_session_subtitle_blue
                        )
                    ),
                    start,
                    ssb.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                return ssb
            }
            return null
        }

        /**
         * Same layout, coloured with R06 instead of the subtitle blue.
         */
        fun getSendFailedText(
            context: Context,
            content: CharSequence?
        ): SpannableStringBuilder {
            val failed = context.getString(R.string.p_session_send_failed_msg)
            val ssb = SpannableStringBuilder()
            ssb.insert(0, failed)
            ssb.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.R06)),
                0,
                failed.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (content != null) {
                ssb.append(content)
            }
            return ssb
        }

        /**
         * Same layout, with the reply-sticker pin label in blue.
         */
        fun getReplyStickText(
            context: Context,
            content: CharSequence?
        ): SpannableStringBuilder {
            val reply = context.getString(R.string.p_session_reply_sticker_pin)
            val ssb = SpannableStringBuilder()
            ssb.insert(0, reply)
            ssb.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.p_session_subtitle_blue
                    )
                ),
                0,
                reply.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (content != null) {
                ssb.append(content)
            }
            return ssb
        }


    }

}
