/*
 * Backs a chat-threads screen: it turns chat-app shortcut actions into webview messages or UI
 * events, builds the compose-box shortcut list, and deletes files through the inherited
 * repository. Actions of type "command" are posted to a lazily created webview service, each kind
 * of command with its own numeric code, while "dialog" actions are emitted as a (threadIndex,
 * action) pair. getComposeShortcuts keeps one running flow collection at a time and posts each
 * filtered, mapped list to shortcutsLiveData. The auth flag is a plain field that callers read and
 * write.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.repository.bos.webhook.ShortcutActionType
import com.belrozo.videobox.view.adapter.composeBox.vos.LocalShortcutsOptItems
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.libtools.lifecycle.ZMUnPickLiveData
import us.zoom.proguard.ChatAppActionInfo
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.EventWrapper
import us.zoom.proguard.LocalShortcutCondition
import us.zoom.proguard.NavContext
import us.zoom.proguard.RobotMessageCommand
import us.zoom.proguard.RobotUserMessage
import us.zoom.proguard.ShortcutActionParams
import us.zoom.proguard.ShortcutInComposeCommand
import us.zoom.proguard.ShortcutInMessageCommand
import us.zoom.proguard.ShortcutListItem
import us.zoom.proguard.ShortcutOptItem
import us.zoom.proguard.ShortcutService
import us.zoom.proguard.ShortcutServiceFactory
import us.zoom.proguard.WebviewMessage
import us.zoom.proguard.WebviewService
import us.zoom.proguard.WebviewServiceFactory

class MMThreadsFragmentViewModel(
    private val instance: ChatSettings,
    private val navigator: NavContext
) : MMFileStorageViewModel(instance) {
    companion object {
        private const val TAG = "MMThreadsFragmentViewModel"
        const val MODE_SINGLE = 1
        const val MODE_MULTI = 2

        /**
         * SOURCE retention drops this annotation at compile time, so it cannot be seen by
         * reflection at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class EnvRestrict
    }

    /**
     * Changed only through setAuthed; checkAuthed launches the inherited check and does not write
     * this field itself.
     */
    private var isAuthed = false

    /**
     * Seeded with an empty wrapper, so observers get a non-null value before anything is posted.
     */
    private val mutableInputLiveData: MutableLiveData<EventWrapper<String>> =
        MutableLiveData<EventWrapper<String>>().apply {
            value = EventWrapper("")
        }

    val inputLiveData: LiveData<EventWrapper<String>>
        get() = mutableInputLiveData

    val dialogLiveData: ZMUnPickLiveData<Pair<Int, ChatAppActionInfo>> = ZMUnPickLiveData()

    val composeLiveData: ZMUnPickLiveData<Pair<Int, ChatAppActionInfo>> = ZMUnPickLiveData()

    val shortcutsLiveData: ZMUnPickLiveData<List<ShortcutListItem>> = ZMUnPickLiveData()

    /**
     * Built on first use by refresh or postMessage; a default lazy delegate initializes once even
     * with concurrent callers.
     */
    private val webviewService: WebviewService by lazy {
        WebviewServiceFactory.Companion.create(instance)
    }

    private val shortcutsService: ShortcutService by lazy {
        ShortcutServiceFactory.Companion.create(instance, navigator)
    }

    /**
     * Holds the current compose-shortcut collection so that the next request can cancel it.
     */
    private var composeShortcutsJob: Job? = null

    /**
     * Runs in viewModelScope, so the check is cancelled when the view model is cleared.
     */
    fun checkAuthed() {
        viewModelScope.launch {
            checkSharePointAndUpdateNode()
        }
    }

    /**
     * Returns true for a null or blank node id; otherwise it also posts the node id as new input
     * and returns false. For example, a node id of "  " returns true and posts nothing. Because
     * postValue is asynchronous, observers see the input after this method returns.
     */
    fun isInputEmpty(): Boolean {
        return if (nodeIdLiveData.value.isNullOrBlank()) {
            true
        } else {
            mutableInputLiveData.postValue(EventWrapper(nodeIdLiveData.value ?: ""))
            false
        }
    }

    fun refresh() {
        webviewService.refresh()
    }

    fun isAuthed(): Boolean {
        return isAuthed
    }

    fun setAuthed(isAuthed: Boolean) {
        this.isAuthed = isAuthed
    }

    fun isShortcutsReady(): Boolean {
        return shortcutsService.isReady()
    }

    /**
     * Failures from the delete call or from response handling are logged and swallowed, so callers
     * get no error signal.
     */
    fun deleteFile(sessionId: String, nodeId: String) {
        viewModelScope.launch {
            try {
                val result = repository.deleteFile(sessionId, nodeId, instance)
                // The numeric return code is narrowed to Int before being handed to the inherited
                // response handler.
                processSharepointResponse(
                    result.reqId,
                    result.retCode.toInt(),
                    result.errorMessage,
                    result.oauthLink,
                    null,
                    true
                )
                ZMLog.d(TAG, "deleteFile ret code ${result.retCode}")
            } catch (e: Exception) {
                ZMLog.e(TAG, "deleteFile EXCEPTION $e")
            }
        }
    }

    @JvmOverloads
    fun handleInMessageAction(
        robotJid: String,
        actionId: String,
        chatAppInfo: ChatAppActionInfo,
        threadIndex: Int = 1
    ) {
        // For "command", a null messageId, threadId, sessionId, actionId or label makes the whole
        // method return before anything is posted. Action types other than "command" and "dialog"
        // are ignored.
        when (chatAppInfo.actionType) {
            "command" -> webviewService.postMessage(
                WebviewMessage(
                    0,
                    ShortcutInMessageCommand(
                        "command",
                        ShortcutActionParams(
                            chatAppInfo.messageId ?: return,
                            chatAppInfo.threadId ?: return,
                            null,
                            chatAppInfo.sessionId ?: return,
                            ShortcutActionType.ShortcutInMessage,
                            chatAppInfo.actionId ?: return,
                            robotJid,
                            chatAppInfo.label ?: return,
                            null
                        )
                    )
                )
            )

            "dialog" -> dialogLiveData.value = Pair(threadIndex, chatAppInfo)

            else -> {
                /*do nothing*/
            }
        }
    }

    @JvmOverloads
    fun handleInComposeAction(
        robotJid: String,
        actionId: String,
        chatAppInfo: ChatAppActionInfo,
        threadIndex: Int = 1
    ) {
        // Same handling as the in-message path, but it uses message code 1 and the in-compose
        // action type, and dialogs go to composeLiveData.
        when (chatAppInfo.actionType) {
            "command" -> webviewService.postMessage(
                WebviewMessage(
                    1,
                    ShortcutInComposeCommand(
                        "command",
                        ShortcutActionParams(
                            chatAppInfo.messageId ?: return,
                            chatAppInfo.threadId ?: return,
                            null,
                            chatAppInfo.sessionId ?: return,
                            ShortcutActionType.ShortcutInCompose,
                            chatAppInfo.actionId ?: return,
                            robotJid,
                            chatAppInfo.label ?: return,
                            null
                        )
                    )
                )
            )

            "dialog" -> composeLiveData.value = Pair(threadIndex, chatAppInfo)

            else -> {
                /*do nothing*/
            }
        }
    }

    /**
     * sessionId may be null and is passed through unchanged; this message uses code 3.
     */
    fun sendRobotMessage(robotJid: String, sessionId: String?, msgText: String) {
        webviewService.postMessage(
            WebviewMessage(
                3,
                RobotMessageCommand("command", RobotUserMessage(sessionId, msgText, robotJid))
            )
        )
    }

    /**
     * Each emission of the service flow is rebuilt into a complete list of items, so the posted
     * list always reflects the latest upstream data.
     */
    fun getComposeShortcuts(
        sessionId: String,
        isGroup: Boolean,
        isReply: Boolean,
        isPMC: Boolean,
        isE2EChat: Boolean,
        buddyMetaInfo: ZmBuddyMetaInfo? = null
    ) {
        // Cancelling first keeps an older session's collection from posting stale lists after a
        // newer request.
        composeShortcutsJob?.cancel()
        composeShortcutsJob = viewModelScope.launch {
            shortcutsService.observeComposeShortcuts(sessionId, isGroup).map {
                val result = mutableListOf<ShortcutListItem>()

                for (shortcutVO in it) {
                    // Hidden entries are skipped before any lookup.
                    if (shortcutVO.data.isHide) {
                        continue
                    }

                    // Internal shortcuts are resolved from local conditions. If fromCondition or
                    // its optItem is null, shortcut becomes null and the entry is dropped below.
                    val shortcut = if (shortcutVO.data.isInternal) {
                        // 这里需要处理内部快捷指令的数据逻辑
                        LocalShortcutsOptItems.fromCondition(
                            LocalShortcutCondition.create(
                                shortcutVO.data.shortcutId,
                                isReply,
                                buddyMetaInfo,
                                sessionId,
                                isE2EChat,
                                shortcutsService.isAnnouncement(sessionId),
                                instance,
                                navigator
                            )
                        )?.optItem?.let { item ->
                            ShortcutListItem(item, isShortcut = true, isNew = shortcutVO.isNew, isLocal = true)
                        }
                    } else {
                        val operation = mutableListOf<ZMsgProtos.OneChatAppShortcut>()
                        val categoryId = shortcutVO.data.shortcutId
                        // Entries with no known category are skipped entirely.
                        val category = shortcutsService.getChatAppShortcuts(categoryId)?.toBuilder() ?: continue
                        // In PMC chats, items flagged isDisableInCMC are dropped; in E2E chats,
                        // items flagged isDisableInACE are dropped. For example, with isPMC true,
                        // an item with isDisableInCMC true is removed whatever its ACE flag.
                        operation.addAll(category.shortcutsList.filter { item ->
                            (!isPMC || !item.isDisableInCMC) && (!isE2EChat || !item.isDisableInACE)
                        })

                        // A category left with no shortcuts after filtering is omitted, not shown
                        // empty.
                        if (operation.isEmpty()) {
                            continue
                        }

                        // The category is rebuilt with only the filtered shortcuts. The item id is
                        // the entry's index in the full emitted list plus 65536, so the third
                        // entry gets 65538. indexOf returns the first equal element, so equal
                        // entries share an id.
                        val category2 = category.clearShortcuts().addAllShortcuts(operation).build()

                        // Robot shortcut ids are offset so they never collide with local ones
                        ShortcutOptItem(
                            it.indexOf(shortcutVO) + 65536,
                            0,
                            0,
                            category2.robotName,
                            shortcutsService.getShortcutDescription(shortcutVO.data.shortcutId),
                            shortcutVO.data.shortcutId,
                            category2
                        ).let { item ->
                            ShortcutListItem(item, isShortcut = true, isNew = shortcutVO.isNew, isLocal = false)
                        }
                    }

                    // Null results from the internal branch are left out.
                    shortcut?.let { item -> result.add(item) }
                }

                // 自定义
                result.toMutableList().apply {
                    // The custom item is always appended last, so the posted list is never empty
                    // even when every shortcut was filtered out.
                    add(ShortcutListItem(LocalShortcutsOptItems.CUSTOM.optItem, isLocal = false))
                }
            }.collect {
                // postValue hands the list to the main thread; if several lists are posted before
                // that runs, observers see only the last one.
                shortcutsLiveData.postValue(it)
            }
        }
    }
}
