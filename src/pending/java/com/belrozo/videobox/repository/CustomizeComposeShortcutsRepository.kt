/*
 * Backs the compose-box shortcut service with the messenger taken from inst. Simple queries read
 * flags, sessions and buddies straight from the messenger. The shortcut lists and config updates
 * are wrapped in cold flows that make their messenger call only when collected. Fixed shortcuts
 * are built locally from LocalFixedComposeShortcuts, and the set used depends on whether a phone
 * call is possible with the session's buddy. Scrollable shortcuts come from the messenger's
 * customized config, and the combined list puts fixed ones ahead of scrollable ones.
 */
package com.belrozo.videobox.repository

import android.content.Context
import android.text.TextUtils
import com.belrozo.cmmlib.AppUtil
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.repository.bos.LocalFixedComposeShortcuts
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlin.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.ComposeShortcut
import us.zoom.proguard.NavContext
import us.zoom.proguard.ShortcutService

class CustomizeComposeShortcutsRepository(
    private val inst: ChatSettings,
    private val navContext: NavContext
) : ShortcutService {

    /**
     * The messenger is read from inst once, on first use, and that value is reused for the life of
     * this repository, even when it is null. Every method treats a null messenger as nothing
     * available and returns null, false or a failure.
     */
    private val zoomMessengerLazy by lazy {
        inst.zoomMessenger
    }

    private fun messenger() = zoomMessengerLazy

    /**
     * Starts as a fresh GUID at construction, so getRequestId has a value before any
     * refreshRequestId call.
     */
    private var currentRequestId: String = AppUtil.getGUID()

    override fun isShowAppsInReplyBox(): Boolean {
        return messenger()?.isShowAppsInReplyBox ?: false
    }

    override fun getRequestId(): String {
        return currentRequestId
    }

    override fun getBuddyMetaInfo(sessionId: String, isGroup: Boolean): ZmBuddyMetaInfo? {
        val zoomMessenger = messenger() ?: return null
        // Group sessions and empty ids get no buddy info, even if a buddy with that id exists.
        if (TextUtils.isEmpty(sessionId) || isGroup) {
            return null
        }

        val buddy = zoomMessenger.getBuddyWithJID(sessionId)
        if (buddy != null) {
            return ZmBuddyMetaInfo.fromZoomBuddy(buddy, inst)
        }
        return null
    }

    override fun canMakePhoneCall(sessionId: String, isGroup: Boolean?): Boolean {
        // When the caller passes null, the session type is looked up instead. An unknown session
        // counts as non-group, so the answer then depends on whether a buddy exists for the id.
        val group = isGroup ?: isGroupSession(sessionId)
        if (group) {
            return false
        }
        return getBuddyMetaInfo(sessionId, false)?.buddyExtendInfo?.canMakePhoneCall() ?: false
    }

    override fun updateScrollableCustomizedComposeShortcutsConfig(
        scrollableShortcuts: IMProtos.ChatAppsCustomizedComposeShortcuts,
        requestId: String
    ): Flow<Result<Boolean>> {
        return flow {
            // A missing messenger and a false result from the update both become a failure, so
            // collectors see either success(true) or a failure.
            emit(
                if (messenger()?.updateCustomizedComposeShortcutsConfig(scrollableShortcuts, requestId) == true) {
                    Result.success(true)
                } else {
                    Result.failure(RuntimeException("false"))
                }
            )
        }
    }

    override fun resetScrollableCustomizedComposeShortcutsConfig(): Flow<Result<Boolean>> {
        return flow {
            emit(
                if (messenger()?.resetCustomizedComposeShortcutsConfig() == true) {
                    Result.success(true)
                } else {
                    Result.failure(RuntimeException("false"))
                }
            )
        }
    }

    override fun getScrollableCustomizedComposeShortcuts(
        sessionId: String,
        isGroup: Boolean?
    ): Flow<List<ComposeShortcut>?> {
        return flow {
            emit(
                emitScrollableShortcuts()
            )
        }
    }

    // Non-internal shortcuts are only listed while chat app shortcuts are enabled.
    private fun emitScrollableShortcuts(): List<ComposeShortcut>? =
        messenger()?.getCustomizedComposeShortcuts()?.let {
            // Yields null when there is no messenger or no config, but an empty list when every
            // item is filtered out. For example, with chat app shortcuts disabled, two internal
            // and three other items give a two-item list.
            it.customizedComposeShortcutsList.mapNotNull { item ->
                if (!item.isInternal && !isChatAppsShortcutsEnabled()) {
                    null
                } else {
                    ComposeShortcut(item, false)
                }
            }
        }

    override fun getFixedCustomizedComposeShortcuts(
        sessionId: String,
        isGroup: Boolean?
    ): Flow<List<ComposeShortcut>?> {
        return flow {
            emit(
                emitFixedShortcuts(sessionId, isGroup)
            )
        }
    }

    private fun emitFixedShortcuts(
        sessionId: String,
        isGroup: Boolean?
    ) = LocalFixedComposeShortcuts.getShortcuts(canMakePhoneCall(sessionId, isGroup)).map {
        // Each fixed entry becomes an internal, non-hidden item keyed by the entry's key, and it
        // is passed true where scrollable items pass false.
        ComposeShortcut(
            IMProtos.CustomizedComposeShortcutItem
                .newBuilder()
                .setIsHide(false)
                .setShortcutId(it.key)
                .setIsInternal(true)
                .build(), true
        )
    }

    override fun getAllCustomizedComposeShortcuts(
        sessionId: String,
        isGroup: Boolean?
    ): Flow<List<ComposeShortcut>?> {
        return flow {
            emit(
                emitScrollableShortcuts()?.let {
                    emitFixedShortcuts(sessionId, isGroup) + it
                } ?: emitFixedShortcuts(sessionId, isGroup)
            )
        }
    }

    override fun isGroupSession(sessionId: String): Boolean {
        val zoomMessenger = messenger()
        val session = zoomMessenger?.getSessionById(sessionId)
        if (session != null) {
            return session.isGroup
        }
        return false
    }

    override fun isChatAppsShortcutsEnabled(): Boolean {
        return messenger()?.isChatAppsShortcutsEnabled() ?: false
    }

    override fun getMessageItem(
        sessionId: String,
        threadId: String,
        isGroup: Boolean,
        buddyMetaInfo: ZmBuddyMetaInfo?,
        context: Context
    ): MMMessageItem? {
        val zoomMessenger = messenger() ?: return null
        val zoomChatSession = zoomMessenger.getSessionById(sessionId) ?: return null

        // Only a non-empty threadId is looked up. An empty one, a missing own identity or an
        // unknown message id gives null.
        if (!TextUtils.isEmpty(threadId)) {
            val myself = zoomMessenger.myself ?: return null
            val item = zoomChatSession.getMessageById(threadId)
            if (item != null) {
                // The message counts as sent by this user when its sender id equals the user's own
                // jid.
                val isSelfSend = TextUtils.equals(item.senderID, myself.jid)
                return MMMessageItem.fromZoomMessage(
                    inst,
                    navContext,
                    item,
                    sessionId,
                    messenger(),
                    isGroup,
                    isSelfSend,
                    context,
                    buddyMetaInfo,
                    null
                )
            }

        }
        return null
    }

    override fun getRobotPicturePath(roboJid: String): String? {
        val zoomMessenger = messenger() ?: return null
        val robo = zoomMessenger.getBuddyWithJID(roboJid)
        return robo?.localPicturePath
    }

    override fun isAnnouncement(sessionId: String): Boolean {
        // Short-circuits, so inst.isAnnouncement is consulted only for sessions the messenger
        // reports as groups.
        return isGroupSession(sessionId) && inst.isAnnouncement(sessionId)
    }

    override fun getOneChatAppShortcut(robotJid: String): ZMsgProtos.OneChatAppShortcuts? {
        val zoomMessenger = messenger() ?: return null
        return zoomMessenger.getOneChatAppShortcutFromJID(robotJid)
    }

    override fun refreshRequestId(): String {
        // Replaces the stored id, so later getRequestId calls return the new one.
        currentRequestId = AppUtil.getGUID()
        return currentRequestId
    }
}
