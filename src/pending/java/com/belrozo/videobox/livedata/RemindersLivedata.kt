/*
 * Keeps a live, filtered list of chat reminders and publishes it as a ReminderListState to
 * observers. Each refresh goes through fetchLatestReminders, which is triggered by messenger and
 * link-crawl callbacks, a 60-second poll, filter or highlight changes, and explicit dirty marks.
 * fetchLatestReminders loads reminders from the repository, drops blocked, ignored or inaccessible
 * ones, starts any needed downloads, binds display data, applies the filter, posts the result, and
 * then deletes the dropped reminders from the repository. The listeners and the poll run only
 * between onActive and onInactive. The pendingRequests and highlight maps carry state from one
 * refresh to the next.
 */
package com.belrozo.videobox.livedata

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.belrozo.videobox.ptapp.CrawlerLinkPreviewUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.IZoomMessengerUIListener
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener
import com.belrozo.videobox.ptapp.mm.GroupAction
import com.belrozo.videobox.ptapp.mm.ZoomMessenger
import com.belrozo.videobox.view.mm.MMMessageItem
import java.text.SimpleDateFormat
import java.util.Date
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.LocaleUtil
import us.zoom.proguard.JidUtils
import us.zoom.proguard.ListUtils
import us.zoom.proguard.MessengerInstance
import us.zoom.proguard.NavContext
import us.zoom.proguard.ReminderKey
import us.zoom.proguard.ReminderListState
import us.zoom.proguard.ReminderLogFormatter
import us.zoom.proguard.ReminderMessageItem
import us.zoom.proguard.ReminderRepository
import us.zoom.proguard.ReminderRequests
import us.zoom.proguard.ReminderStore
import us.zoom.proguard.ReminderTimeUtil
import us.zoom.proguard.StringBuilderFactory
import us.zoom.proguard.StringConcat
import us.zoom.proguard.StringFormatter
import us.zoom.proguard.TextUtil
import us.zoom.proguard.ValueWrapper
import us.zoom.proguard.ZmLogFormatter
import us.zoom.videomeetings.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * LiveData whose value is rebuilt from reminderRepository on each refresh rather than being
 * patched in place; filterType is mutable so the view can switch it without recreating the object.
 */
class RemindersLivedata(
    private val context: Context,
    private val reminderRepository: ReminderRepository,
    private var filterType: Companion.ReminderFilterType = Companion.ReminderFilterType.All,
    private val inst: MessengerInstance,
    private val navContext: NavContext
) : LiveData<ReminderListState>() {

    /**
     * POLL_INTERVAL_MS paces the self-reposting refresh runnable, and DELAY_MS is the pause before
     * the deferred refreshes that some callbacks schedule.
     */
    companion object {
        private const val LOG_TAG = "RemindersLivedata"
        private const val POLL_INTERVAL_MS = 60_000L
        private const val DELAY_MS = 500L

        /**
         * Selects which bound reminders are published: All keeps every one, Upcoming keeps timeout
         * > 0, and Past keeps timeout <= 0, so a reminder with timeout 0 counts as Past.
         */
        enum class ReminderFilterType {
            All,
            Upcoming,
            Past
        }
    }

    /**
     * Maps each download or crawl request id from ReminderRequests.requestIds to the reminder that
     * asked for it, so a completion callback can refresh just that reminder. Entries are added
     * during fetch and removed when a callback consumes them.
     */
    private val pendingRequests = HashMap<String, ReminderMessageItem>()
    /**
     * Message the view asked to highlight; bindReminderItem compares it by session and message id
     * on every refresh.
     */
    private var highlightedItem: MMMessageItem? = null
    /**
     * Highlight start times in epoch milliseconds, keyed by session and server time.
     * getPositionAndHighlight fills it and bindReminderItem reads it.
     */
    private val highlightTimes = HashMap<ReminderTimeIdentifier, Long>()

    /**
     * Turns favicon, image and link-crawl completions into a targeted refresh whose updateKeys
     * hold the affected reminder's session and message id.
     */
    private val crawlerListener = object : CrawlerLinkPreviewUI.SimpleCrawlerLinkPreviewUIListener() {
        override fun OnDownloadFavicon(result: Int, urlkey: String?) {
            // Only a zero result with a non-blank key goes on; remove() means a repeated callback
            // for the same key finds nothing and does not refresh again.
            if (urlkey.isNullOrBlank() || result != 0) return
            val item = pendingRequests.remove(urlkey) ?: return
            val sessionId = item.messageItem?.sessionId ?: return
            val messageId = item.messageItem?.messageId ?: return
            fetchLatestReminders(
                "OnDownloadFavicon",
                updateKeys = HashSet<ReminderKey>().apply {
                    add(ReminderKey(sessionId, messageId))
                }
            )
        }

        override fun OnDownloadImage(result: Int, urlkey: String?) {
            if (urlkey.isNullOrBlank() || result != 0) return
            val item = pendingRequests.remove(urlkey) ?: return
            val sessionId = item.messageItem?.sessionId ?: return
            val messageId = item.messageItem?.messageId ?: return
            fetchLatestReminders(
                "OnDownloadImage",
                updateKeys = HashSet<ReminderKey>().apply {
                    add(ReminderKey(sessionId, messageId))
                }
            )
        }

        // The crawl response carries an XMPP guid, so the message is looked up through its session
        // to get the message id used in the key; any missing link in that chain ends the callback
        // silently.
        override fun OnLinkCrawlResult(response: IMProtos.CrawlLinkResponse?) {
            if (response == null) return
            val zoomMessenger = inst.zoomMessenger ?: return
            val session = zoomMessenger.getSessionById(response.sessionId) ?: return
            val message = session.getMessageByXMPPGuid(response.msgGuid) ?: return
            val messageId = message.messageID ?: return
            fetchLatestReminders(
                "OnLinkCrawlResult",
                updateKeys = HashSet<ReminderKey>().apply {
                    add(ReminderKey(response.sessionId, messageId))
                }
            )
        }
    }

    /**
     * Messenger events that may change what a reminder shows. Each one either refreshes
     * everything, refreshes with keys that mark specific reminders, or refreshes while removing a
     * revoked reminder.
     */
    private val messengerUIListener: IZoomMessengerUIListener =
        object : SimpleZoomMessengerUIListener() {
            // Matches the finished GIF against the current published list by session and giphy
            // message id, then collects the reminder message ids to refresh. Nothing is fetched
            // when no reminder matches or no value has been posted yet.
            override fun Indicate_DownloadGIFFromGiphyResultIml(
                result: Int,
                timestamp: String?,
                uri: String?,
                previewUri: String?,
                sessionId: String?,
                messageId: String?
            ) {
                if (result != 0 || sessionId.isNullOrBlank() || messageId.isNullOrBlank()) return
                val list = value ?: return
                val updateKeys = HashSet<ReminderKey>()
                for (item in list.items) {
                    val msgItem = item.messageItem ?: continue
                    if (sessionId == msgItem.sessionId &&
                        messageId == item.messageItem?.giphyMessageId &&
                        !item.messageItem?.messageId.isNullOrBlank()
                    ) {
                        updateKeys.add(ReminderKey(sessionId, item.messageItem!!.messageId))
                    }
                }
                if (updateKeys.isEmpty()) return
                fetchLatestReminders("Indicate_DownloadGIFFromGiphyResultIml", updateKeys)
            }

            override fun Indicate_EditMessageResultIml(
                result: String?,
                session: String?,
                title: String?,
                updateTime: Long,
                title0: Long,
                success: Boolean,
                isEditAdmin: MessengerInstance
            ) {
                // The edited message is found by its XMPP guid (title) inside the session so that
                // its message id can form the ReminderKey.
                if (!success || session.isNullOrBlank()) return
                val zoomMessenger = inst.zoomMessenger ?: return
                val chatSession = zoomMessenger.getSessionById(session) ?: return
                val message = chatSession.getMessageByXMPPGuid(title) ?: return
                val messageId = message.messageID ?: return
                fetchLatestReminders(
                    "Indicate_EditMessageResultIml",
                    updateKeys = HashSet<ReminderKey>().apply {
                        add(ReminderKey(session, messageId))
                    }
                )
            }

            override fun Indicate_RevokeMessageResult(
                msgId: String?,
                chatId: String?,
                content: String?,
                item: String?,
                title0: Long,
                title1: Long,
                result: Boolean,
                title2: MutableList<String>?,
                success: Bundle,
                resend: MessengerInstance
            ) {
                // The revoked message's session and title0 become an ignore identifier, so
                // fetchLatestReminders skips that reminder and removes it from the repository.
                if (!result || chatId.isNullOrBlank()) return
                val toRemove = ArrayList<ReminderTimeIdentifier>().apply {
                    add(ReminderTimeIdentifier(chatId, title0))
                }
                fetchLatestReminders("Indicate_RevokeMessageResult", null, toRemove)
            }

            override fun Notify_CloseReminder(
                session: IMProtos.ReminderInfo,
                reminderType: Boolean
            ) {
                fetchLatestReminders("Notify_CloseReminder")
            }

            override fun Notify_FetchHistoryMessagesByIDExpress(
                code: String?,
                fileId: String?,
                iface: MutableList<String>?
            ) {
                if (fileId == null || !JidUtils.isValid(fileId)) return
                if (ListUtils.isEmpty(iface)) return
                val updateKeys = HashSet<ReminderKey>()
                for (msgId in iface!!) {
                    if (JidUtils.isValid(msgId)) continue
                    updateKeys.add(ReminderKey(fileId!!, msgId))
                }
                if (updateKeys.isEmpty()) return
                fetchLatestReminders(
                    "Notify_FetchHistoryMessagesByIDExpressIml",
                    updateKeys,
                    null
                )
            }

            override fun Notify_ReminderExpire(reminder: IMProtos.ReminderInfo) {
                fetchLatestReminders("Notify_ReminderExpire")
            }

            // A negative count is ignored. A positive count refreshes the repository's unread
            // state before clearing it, and zero only clears it; every non-negative count then
            // refetches.
            override fun Notify_ReminderUpdateUnread(count: Int) {
                if (count < 0) return
                if (count > 0) reminderRepository.refreshUnread()
                reminderRepository.clearUnread()
                fetchLatestReminders("Notify_ReminderUpdateUnread")
            }

            override fun Notify_SetReminder(
                reminder: IMProtos.ReminderInfo,
                event: Int,
                reminderType: Boolean
            ) {
                // The event code is mapped to a name for the debug log only; every event leads to
                // the same full refetch.
                val eventType = when (event) {
                    1 -> "ReminderEvent_Set"
                    2 -> "ReminderEvent_Edited"
                    3 -> "ReminderEvent_Rescheduled"
                    0 -> "ReminderEvent_None"
                    else -> "unknown"
                }
                ZMLog.d(
                    LOG_TAG,
                    StringFormatter.format("Notify_SetReminder ", ValueWrapper.wrap(eventType))
                )
                fetchLatestReminders("Notify_SetReminder")
            }

            override fun Notify_SyncReminderMessages(session: String?) {
                if (session.isNullOrBlank()) return
                fetchLatestReminders("Notify_SyncReminderMessages")
            }

            override fun indicate_BuddyBlockedByIB(fileId: MutableList<String>?) {
                fetchLatestReminders("indicate_BuddyBlockedByIB")
            }

            override fun notify_StarMessageDataUpdate() {
                fetchLatestReminders("notify_StarMessageDataUpdate")
            }

            // Only result codes 0 and 5063 are accepted. fileId is used as the session id and bar
            // as the message id of the ReminderKey.
            override fun onConfirmFileDownloaded(
                fileId: String?,
                bar: String?,
                baz: Long,
                boxInt: Int
            ) {
                if (boxInt != 0 && boxInt != 5063) return
                if (fileId.isNullOrBlank() || bar.isNullOrBlank()) return
                fetchLatestReminders(
                    "onConfirmFileDownloaded",
                    updateKeys = HashSet<ReminderKey>().apply {
                        add(ReminderKey(fileId, bar))
                    }
                )
            }

            override fun onConfirmPreviewPicFileDownloaded(
                fileId: String?,
                bar: String?,
                baz: Long,
                boxInt: Int
            ) {
                if (boxInt != 0 && boxInt != 5063) return
                if (fileId.isNullOrBlank() || bar.isNullOrBlank()) return
                // The refresh is posted to the main looper after DELAY_MS rather than run inline;
                // fileId and bar are captured non-blank by the check above.
                handler.postDelayed({
                    fetchLatestReminders(
                        "onConfirmPreviewPicFileDownloaded",
                        updateKeys = HashSet<ReminderKey>().apply {
                            add(ReminderKey(fileId, bar))
                        }
                    )
                }, DELAY_MS)
            }

            override fun onGroupAction(
                result: Int,
                action: GroupAction?,
                groupId: String?,
                messengerInst: MessengerInstance
            ) {
                if (result != 0 || action == null) return
                // Only action type 4 that includes the current user refreshes, deferred by
                // DELAY_MS.
                if (action.actionType == 4 && action.isMeInBuddies) {
                    handler.postDelayed({
                        fetchLatestReminders("onGroupAction")
                    }, DELAY_MS)
                }
            }

            override fun onIndicateInfoUpdatedWithJID(str: String?) {
                if (str.isNullOrBlank()) return
                fetchLatestReminders("onIndicateInfoUpdatedWithJID")
            }

            override fun onNotify_ChatSessionUpdate(str: String?) {
                if (str.isNullOrBlank()) return
                handler.postDelayed({
                    fetchLatestReminders("onNotify_ChatSessionUpdate")
                }, DELAY_MS)
            }
        }

    /**
     * Main-looper handler used for polling and deferred refreshes. The listener callbacks above
     * read it only when they fire, which is after construction, so it is already set by then.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself before doing any work, so polling continues every POLL_INTERVAL_MS until
     * onInactive removes it; ticks that find no active observer do nothing.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            handler.postDelayed(this, POLL_INTERVAL_MS)
            if (hasActiveObservers()) {
                fetchLatestReminders("Runnable")
            }
        }
    }

    /**
     * The saved pending reminders are put into the repository before the listeners are registered,
     * so the first fetch in registerListeners already includes them.
     */
    override fun onActive() {
        super.onActive()
        loadSavedReminders()
        registerListeners()
        // The first poll tick is scheduled one full interval later; any immediate refresh comes
        // from registerListeners.
        handler.postDelayed(refreshRunnable, POLL_INTERVAL_MS)
    }

    /**
     * Stops the callbacks and the poll; the last posted value stays in place until the next
     * activation refreshes it.
     */
    override fun onInactive() {
        unregisterListeners()
        handler.removeCallbacks(refreshRunnable)
        super.onInactive()
    }

    private fun registerListeners() {
        // Removing first keeps a second onActive from leaving the same listener objects registered
        // twice.
        unregisterListeners()
        inst.messengerUIListenerMgr.addListener(messengerUIListener)
        CrawlerLinkPreviewUI.getInstance().addListener(crawlerListener)
        // The initial fetch happens only when the repository's unread count is non-negative, and
        // the unread state is cleared before it.
        if (reminderRepository.unreadCount >= 0) {
            reminderRepository.clearUnread()
            fetchLatestReminders("startObserve")
        }
    }

    private fun unregisterListeners() {
        inst.messengerUIListenerMgr.removeListener(messengerUIListener)
        CrawlerLinkPreviewUI.getInstance().removeListener(crawlerListener)
    }

    /**
     * The new type is always stored; it is applied now only if someone is observing, and otherwise
     * by the next fetch.
     */
    fun setFilterType(type: ReminderFilterType) {
        filterType = type
        if (hasActiveObservers()) {
            fetchLatestReminders("setFilterType")
        }
    }

    private fun loadSavedReminders() {
        for (item in ReminderStore.getPendingReminders()) {
            reminderRepository.addReminder(item.sessionId, item.svrTime)
        }
    }

    /**
     * Debug-only dump of the repository's reminders, with server time, expiry, timeout and
     * notification body. It stops early when the messenger, a session or a message cannot be
     * found, and it does not change any state.
     */
    private fun logReminders(tag: String) {
        val zoomMessenger = inst.zoomMessenger ?: return
        val reminders = reminderRepository.loadReminders()
        ZMLog.d(
            "RemindersLivedata",
            ReminderLogFormatter.format(reminders, StringConcat.join(tag, " reminder list size is "))
        )
        for (item in reminders) {
            ZMLog.d(
                "RemindersLivedata",
                StringBuilderFactory.create("display reminder session ").append(item.session).append(", msg id: ").append(item.msgId).toString()
            )
            // This format uses the default locale, unlike formatReminderTime, which uses
            // LocaleUtil's locale.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa")
            val srvTime = dateFormat.format(Date(item.svrTime))
            ZMLog.d(
                "RemindersLivedata",
                "display reminder srv time $srvTime ${item.svrTime}"
            )
            ZMLog.d(
                "RemindersLivedata",
                ZmLogFormatter.build(
                    "RemindersLivedata",
                    StringFormatter.format("display reminder expiry ", dateFormat.format(Date(item.expiry))),
                    arrayOf<Any>(),
                    "display reminder timeout "
                ).append(item.timeout).toString()
            )
            val session = zoomMessenger.getSessionById(item.session) ?: return
            val message =
                session.getMessageByServerTime(item.svrTime, true) ?: return
            ZMLog.d(
                "RemindersLivedata",
                StringFormatter.format(
                    "morgan reminderNotificationBody ",
                    ReminderTimeUtil.buildNotificationBody(
                        reminderRepository.resolveSender(message),
                        item.note,
                        context
                    )
                )
            )
        }
    }

    /**
     * Refreshes with this message marked for highlighting; it is skipped when nothing observes or
     * the message has no id.
     */
    fun markMessageDirty(messageItem: MMMessageItem) {
        if (!hasActiveObservers()) return
        val updateKeys = HashSet<ReminderKey>()
        val messageId = messageItem.messageId ?: return
        updateKeys.add(ReminderKey(messageItem.sessionId, messageId))
        fetchLatestReminders("updateMessageItemMarkAsDirty", updateKeys)
    }

    /**
     * Rebuilds the published list. updateKeys mark reminders to highlight, and ignoreIds are
     * reminders to skip and delete. It returns without posting when there is no messenger.
     */
    private fun fetchLatestReminders(
        reason: String,
        updateKeys: HashSet<ReminderKey>? = null,
        ignoreIds: List<ReminderTimeIdentifier>? = null
    ) {
        ZMLog.d(
            "morgan reminder live data",
            StringFormatter.format("calling fetchLatestReminders reason: ", reason)
        )
        // Logging runs before the messenger check, so it happens even when the fetch then bails
        // out.
        logReminders(reason)
        val items = ArrayList<ReminderMessageItem>()
        var hasCrashMessage = false
        val zoomMessenger = inst.zoomMessenger ?: return
        for (info in reminderRepository.loadReminders()) {
            items.add(
                ReminderMessageItem(
                    info,
                    inst = inst,
                    navContext = navContext
                )
            )
        }
        val posList = ArrayList<ReminderMessageItem>()
        val removeList = ArrayList<ReminderTimeIdentifier>()
        // Ignored identifiers go into removeList up front, so they are deleted from the repository
        // even if no loaded reminder matches them.
        if (!ignoreIds.isNullOrEmpty()) {
            for (id in ignoreIds) {
                removeList.add(ReminderTimeIdentifier(id.sessionId, id.svrTime))
            }
        }
        // Per-reminder triage: skip ignored ones, queue blocked senders for removal, then branch
        // on messageStatus. Only status 1 reaches posList.
        for (item in items) {
            if (ignoreIds != null) {
                if (ignoreIds.contains(
                        ReminderTimeIdentifier(
                            item.reminderInfo.session,
                            item.reminderInfo.svrTime
                        )
                    )
                ) {
                    continue
                }
            }
            // A reminder whose sender is blocked is both hidden and deleted from the repository.
            if (isSenderBlocked(item)) {
                removeList.add(ReminderTimeIdentifier(item.reminderInfo.session, item.reminderInfo.svrTime))
                continue
            }
            when (item.reminderInfo.messageStatus) {
                // Status 0 (logged as Unknown) is neither shown nor removed; it only sets the flag
                // that clears unread state after posting.
                0 -> {
                    ZMLog.d("RemindersLivedata", "a message has ReminderMessageStatus_Unknown status")
                    hasCrashMessage = true
                }
                // Statuses 10, 20 and 100 are hidden for this pass but kept in the repository, so
                // a later fetch can show them once their status changes.
                10 -> {
                    ZMLog.d("RemindersLivedata", "a message has ReminderMessageStatus_Fail status")
                    continue
                }
                20 -> {
                    ZMLog.d("RemindersLivedata", "a message has ReminderMessageStatus_Fail_Session_Not_Found status")
                    continue
                }
                100 -> {
                    ZMLog.d("RemindersLivedata", "a message has ReminderMessageStatus_Probing_In_Progress status")
                    continue
                }
                1 -> {
                    // A loaded message that fails isAccessible is deleted rather than just hidden.
                    if (!item.isAccessible(context)) {
                        removeList.add(ReminderTimeIdentifier(item.reminderInfo.session, item.reminderInfo.svrTime))
                        continue
                    }
                    // Giphy auto-download is kicked off even if the session lookup below fails and
                    // skips the item.
                    if (item.messageItem?.giphyMessageId != null) {
                        zoomMessenger.checkGiphyAutoDownload(
                            context,
                            item.reminderInfo.session,
                            item.messageItem?.giphyMessageId,
                            false
                        )
                    }
                    val session = zoomMessenger.getSessionById(item.reminderInfo.session)
                        ?: continue
                    // Attachment and preview downloads are requested only while autoDownloadStatus
                    // is 0; their completion callbacks (onConfirm…Downloaded) trigger a later
                    // targeted refresh.
                    if (item.messageItem?.autoDownloadStatus == 0) {
                        session.checkAutoDownloadForMessage(item.reminderInfo.msgId)
                    }
                    if (item.messageItem?.hasPreviewAttachment == true && !TextUtil.isEmpty(
                            item.messageItem!!.previewFileId
                        )
                    ) {
                        if (item.messageItem?.autoDownloadStatus == 0) {
                            session.downloadPreviewAttachmentForMessage(item.reminderInfo.msgId)
                        }
                    }
                    // Request ids registered here let crawlerListener map a completed favicon,
                    // image or crawl back to this reminder.
                    val requestIds = ReminderRequests.requestIds(item.messageItem, inst)
                    if (requestIds != null) {
                        for (requestId in requestIds) {
                            pendingRequests[requestId] = item
                        }
                    }
                    bindReminderItem(item, posList, zoomMessenger, updateKeys)
                }
                else -> {
                    // Any other status is deleted when the item is not visible; a visible one is
                    // left out of the list but sets the unread-clearing flag.
                    if (!item.isVisible) {
                        removeList.add(ReminderTimeIdentifier(item.reminderInfo.session, item.reminderInfo.svrTime))
                        continue
                    }
                    hasCrashMessage = true
                }
            }
        }
        val filteredList = ArrayList<ReminderMessageItem>()
        for (item in posList) {
            // Filtering happens after binding, so reminders hidden by the filter still get their
            // downloads and highlight state prepared.
            val isMatch = when (filterType) {
                ReminderFilterType.All -> true
                ReminderFilterType.Upcoming -> item.reminderInfo.timeout > 0
                ReminderFilterType.Past -> item.reminderInfo.timeout <= 0
            }
            if (isMatch) {
                filteredList.add(item)
            }
        }
        // postValue can be called from any thread, and LiveData delivers the newest value on the
        // main thread. The state carries the visible list, whether the unread count is
        // non-negative, and how many reminders are being removed.
        postValue(
            ReminderListState(
                filteredList,
                reminderRepository.getUnreadCount() >= 0,
                removeList.size
            )
        )
        if (hasCrashMessage) {
            reminderRepository.clearUnread()
        }
        // Deletion happens after the post, and the posted list already excludes these entries, so
        // observers never see a reminder that is about to be removed.
        for (item in removeList) {
            reminderRepository.removeReminder(item.sessionId, item.svrTime)
        }
    }

    /**
     * Fills display fields on a status-1 reminder and appends it to posList, which keeps the
     * repository's order.
     */
    private fun bindReminderItem(
        item: ReminderMessageItem,
        posList: MutableList<ReminderMessageItem>,
        zoomMessenger: ZoomMessenger,
        updateKeys: HashSet<ReminderKey>?
    ) {
        // Highlight start time is 0 unless getPositionAndHighlight recorded one for this session
        // and server time.
        item.setHighlightTime(
            getHighlightTime(
                ReminderTimeIdentifier(
                    item.reminderInfo.session,
                    item.reminderInfo.svrTime
                )
            )
        )
        item.setTimeLabel(formatReminderTime(item.reminderInfo.timeout, item.reminderInfo.expiry))
        // A reminder named in updateKeys is marked highlighted on this pass, which is how targeted
        // refreshes flag the changed row.
        if (updateKeys != null && updateKeys.isNotEmpty()) {
            if (updateKeys.contains(
                    ReminderKey(
                        item.reminderInfo.session,
                        item.reminderInfo.msgId
                    )
                )
            ) {
                item.setHighlighted(true)
            }
        }
        // With no chosen item, a highlight flag left on the message item is consumed: it is
        // cleared there and moved to the reminder. A match with highlightedItem sets both flags
        // once, and the guard stops later refreshes from setting them again.
        if (highlightedItem == null) {
            if (item.messageItem?.isHighlighted == true) {
                item.messageItem?.isHighlighted = false
                item.setHighlighted(true)
            }
        } else if (highlightedItem!!.sessionId == item.messageItem?.sessionId &&
            highlightedItem!!.messageId == item.messageItem?.messageId
        ) {
            if (item.messageItem?.isHighlighted != true) {
                item.messageItem?.isHighlighted = true
                item.setHighlighted(true)
            }
        } else if (item.messageItem?.isHighlighted == true) {
            item.messageItem?.isHighlighted = false
            item.setHighlighted(true)
        }
        item.messageItem?.isReminder = true
        item.messageItem?.isReminderVisible = true
        // Star state is read fresh from the messenger on every bind, so
        // notify_StarMessageDataUpdate only needs to refetch.
        item.messageItem?.isStarred = zoomMessenger.isStarMessage(
            item.reminderInfo.session,
            item.reminderInfo.svrTime
        )
        posList.add(item)
    }

    /**
     * Builds the relative time label from timeout in seconds. For example, 120 gives ceil(2.0)=2
     * minutes ahead; 5400 gives ceil(1.5)=2 hours ahead; −90 gives floor(1.5)=1 minute ago; −30
     * gives floor(0.5)=0 and falls back to "now"; −7200 gives 2 hours ago. A value of 86400 or
     * more, or below −86400, shows the absolute date and time of expireTime.
     */
    private fun formatReminderTime(timeout: Int, expireTime: Long): String {
        val date = Date(expireTime)
        val dateFormat = SimpleDateFormat("MMMM dd, yyyy", LocaleUtil.getLocale())
        val timeFormat = SimpleDateFormat("h:mm aa", LocaleUtil.getLocale())
        val dateStr = dateFormat.format(date)
        val timeStr = timeFormat.format(date)

        return when {
            // Branch order matters: the first matching range wins, so values from 3541 to 86399 go
            // to hours and positive values below 3541 fall through to the minutes branch at the
            // end.
            timeout.toLong() >= 86400L -> {
                context.getString(R.string.zm_mm_reminders_will_receive_time_285622, dateStr, timeStr)
            }
            timeout.toLong() >= 3541L -> {
                val hours = ceil(timeout / 3600.0f).toInt()
                context.resources.getQuantityString(R.plurals.zm_mm_reminders_will_receive_hours_285622, hours, hours)
            }
            timeout <= 0 -> {
                if (timeout == 0) {
                    context.getString(R.string.zm_mm_reminders_reminded_now_285622)
                } else if (timeout.toLong() >= -3600L) {
                    val minutes = floor(abs(timeout) / 60.0f).toInt()
                    if (minutes >= 1) {
                        context.resources.getQuantityString(R.plurals.zm_mm_reminders_reminded_minutes_285622, minutes, minutes)
                    } else {
                        context.getString(R.string.zm_mm_reminders_reminded_now_285622)
                    }
                } else if (timeout.toLong() >= -86400L) {
                    val hours = ceil(abs(timeout) / 3600.0f).toInt()
                    context.resources.getQuantityString(R.plurals.zm_mm_reminders_reminded_hours_285622, hours, hours)
                } else {
                    context.getString(R.string.zm_mm_reminders_reminded_on_time_285622, dateStr, timeStr)
                }
            }
            else -> {
                val minutes = ceil(timeout / 60.0f).toInt()
                context.resources.getQuantityString(R.plurals.zm_mm_reminders_will_receive_minutes_285622, minutes, minutes)
            }
        }
    }

    /**
     * Checks the message sender's JID when a message item exists and otherwise the session id; a
     * missing messenger or buddy counts as not blocked.
     */
    private fun isSenderBlocked(item: ReminderMessageItem): Boolean {
        val zoomMessenger = inst.zoomMessenger ?: return false
        val jid = if (item.messageItem != null) item.messageItem?.jid else item.reminderInfo.session
        val buddy = zoomMessenger.getBuddyWithJID(jid)
        return buddy?.isIMBlockedByIB ?: false
    }

    /**
     * Passing null clears the chosen item; the refresh then consumes any leftover flags, as shown
     * in bindReminderItem.
     */
    fun setHighlightedItem(messageItem: MMMessageItem? = null) {
        highlightedItem = messageItem
        if (hasActiveObservers()) {
            fetchLatestReminders("playSoundAnimation")
        }
    }

    /**
     * Finds the reminder's index in the currently posted, filtered list, then records the current
     * time (isAdd) or clears its highlight entry, and refreshes. The returned index comes from the
     * list as it was before that refresh; null means there is no value yet or the reminder is not
     * shown.
     */
    fun getPositionAndHighlight(sessionId: String, svrTime: Long, isAdd: Boolean): Int? {
        val identifier = ReminderTimeIdentifier(sessionId, svrTime)
        value?.let { state ->
            for (i in state.items.indices) {
                if (state.items[i].reminderInfo.session == sessionId &&
                    state.items[i].reminderInfo.svrTime == svrTime
                ) {
                    if (isAdd) {
                        highlightTimes[identifier] = System.currentTimeMillis()
                    } else {
                        highlightTimes.remove(identifier)
                    }
                    if (hasActiveObservers()) {
                        fetchLatestReminders("getPositionAndHighLight")
                    }
                    return i
                }
            }
        }
        return null
    }

    /**
     * Returns 0 both for a missing key and for a null stored value.
     */
    private fun getHighlightTime(identifier: ReminderTimeIdentifier): Long {
        return if (highlightTimes.containsKey(identifier)) {
            highlightTimes[identifier] ?: 0L
        } else {
            0L
        }
    }

    /**
     * Data-class equality on both fields lets it serve as the HashMap key in highlightTimes and as
     * the contains() match against ignoreIds.
     */
    data class ReminderTimeIdentifier(
        val sessionId: String,
        val svrTime: Long
    )
}
