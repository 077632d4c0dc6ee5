/*
 * Provides the compose-box shortcut data for one chat session through LiveData. Reads, updates and
 * resets go through a ShortcutService that is created on first use, and each runs in a
 * viewModelScope coroutine that posts its results to its own LiveData. Internal shortcuts become
 * local option items. Robot shortcuts are filtered by the PMC and E2E flags and given ids from
 * 65536 upward. Update notifications from the messenger listener reach refreshComposeShortcuts,
 * which keeps that listener registered only while it has active observers.
 */
package com.belrozo.videobox.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener
import com.belrozo.videobox.view.adapter.composeBox.vos.LocalShortcutsOptItems
import com.belrozo.videobox.view.mm.MMMessageItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.ComposeShortcutItem
import us.zoom.proguard.NavContext
import us.zoom.proguard.ShortcutOptArgs
import us.zoom.proguard.ShortcutOptItem
import us.zoom.proguard.ShortcutService
import us.zoom.proguard.ShortcutServiceFactory

/**
 * inst and iNav are passed both to the service factory and to every ShortcutOptArgs built for
 * internal shortcuts.
 */
class CustomizeComposeShortcutsViewModel(
    application: Application,
    private val inst: ChatSettings,
    private val iNav: NavContext,
) : AndroidViewModel(application) {

    val customizedComposeShortcutsLiveData by lazy {
        MutableLiveData<List<ComposeShortcutItem>>()
    }

    val updateComposeShortcutsResult by lazy {
        MutableLiveData<Boolean>()
    }

    val resetComposeShortcutResult by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Reading mUICallbackListener here forces it to be created. The LiveData holds it only weakly,
     * so the view model's own lazy property is what keeps the listener reachable.
     */
    val refreshComposeShortcuts: MutableLiveData<Pair<String?, Int>> by lazy {
        ListenerLiveData(WeakReference(mUICallbackListener), inst)
    }

    val mService: ShortcutService by lazy { ShortcutServiceFactory.create(inst, iNav) }

    private val mUICallbackListener: SimpleZoomMessengerUIListener by lazy {
        object : SimpleZoomMessengerUIListener() {
            /**
             * Forwards each update notification as a (requestId, result) pair. Because postValue
             * is used, this may be called off the main thread.
             */
            override fun Notify_CustomizedComposeShortcutsUpdate(requestId: String?, result: Int) {
                postShortcutsResult(requestId, result)
            }
        }
    }

    fun resetScrollableCustomizedComposeShortcuts() {
        viewModelScope.launch {
            // Every emission of the reset flow posts its own success flag.
            mService.resetShortcuts().collect {
                resetComposeShortcutResult.postValue(it.isSuccess)
            }
        }
    }

    /**
     * Several posts made before the main thread runs collapse into the last pair, so observers may
     * miss intermediate results.
     */
    private fun postShortcutsResult(reqId: String?, result: Int) {
        refreshComposeShortcuts.postValue(Pair(reqId, result))
    }

    fun hasShortcuts(sessionId: String): Boolean {
        return mService.hasShortcuts(sessionId)
    }

    fun getBuddyMetaInfo(sessionId: String, isGroup: Boolean): ZmBuddyMetaInfo? {
        return mService.getBuddyMetaInfo(sessionId, isGroup)
    }

    fun getMessageItem(
        sessionId: String,
        threadId: String,
        isGroup: Boolean,
        buddyMetaInfo: ZmBuddyMetaInfo?,
        context: Context,
    ): MMMessageItem? {
        return mService.getMessageItem(sessionId, threadId, isGroup, buddyMetaInfo, context)
    }

    fun getShortcuts(
        sessionId: String,
        isGroup: Boolean,
        isReply: Boolean,
        isE2EChat: Boolean,
        isPMC: Boolean,
        buddyMetaInfo: ZmBuddyMetaInfo? = null,
    ) {
        // Each call starts a new collector that lives until viewModelScope is cancelled. Earlier
        // collectors keep posting to the same LiveData.
        viewModelScope.launch {
            val service = mService
            mService.observeShortcuts(sessionId, isGroup)
                .map {
                    // Any item whose branch yields null is dropped from the posted list.
                    it.mapNotNull { item ->
                        if (item.data.isInternal) {
                            // If no local item or optItem exists, the expression is null and the
                            // internal shortcut is omitted. Otherwise run returns the built item
                            // directly.
                            return@mapNotNull LocalShortcutsOptItems.create(
                                ShortcutOptArgs.create(
                                    item.data.shortcutId,
                                    isReply,
                                    buddyMetaInfo,
                                    sessionId,
                                    isE2EChat,
                                    service.isAnnouncement(sessionId),
                                    inst,
                                    iNav
                                )
                            )?.optItem?.run {
                                // Copies the id onto the option item so that
                                // updateScrollableCustomizedComposeShortcuts can read it back from
                                // it.item.shortcutId.
                                this.shortcutId = item.data.shortcutId
                                return@mapNotNull ComposeShortcutItem(
                                    this,
                                    isHide = item.data.isHide,
                                    isSelected = item.isSelected,
                                    isInternal = item.data.isInternal
                                )
                            }
                        } else {
                            // A robot entry is dropped when the service has no robot shortcuts for
                            // its id.
                            return@mapNotNull service.getRobotShortcuts(item.data.shortcutId)?.run {
                                var builder = this.toBuilder()
                                // If shortcutsList is null, let is skipped and run yields null, so
                                // the entry is omitted. The filter removes a shortcut when isPMC
                                // and isDisableInCMC are both true, or when isE2EChat and
                                // isDisableInACE are both true.
                                this.shortcutsList?.let { sList ->
                                    var limitedShortcuts = sList.filter { shortcut ->
                                        !(isPMC && shortcut.isDisableInCMC
                                                || (isE2EChat && shortcut.isDisableInACE))
                                    }
                                    // When every robot shortcut is filtered out, the whole robot
                                    // entry is omitted rather than shown empty.
                                    if (limitedShortcuts.isEmpty()) {
                                        return@let null
                                    }
                                    builder = builder.clearShortcuts().addAllShortcuts(
                                        limitedShortcuts
                                    )
                                    // The rebuilt message carries only the shortcuts that passed
                                    // the filter. Only its robotName and robotJid are read below.
                                    val shortcuts = builder.build()
                                    // The index comes from the unmapped list it. For example, the
                                    // third observed item gets 65538 even if earlier items were
                                    // dropped.
                                    ComposeShortcutItem(
                                        // Robot shortcut ids start at 65536, offset by their position in the list
                                        ShortcutOptItem(
                                            65536 + it.indexOf(item),
                                            0,
                                            0,
                                            robotName = shortcuts.robotName,
                                            groupName = service.getRobotName(shortcuts.robotJid),
                                            shortcutId = item.data.shortcutId
                                        ),
                                        isHide = item.data.isHide,
                                        isSelected = item.isSelected,
                                        isInternal = item.data.isInternal
                                    )
                                }
                            }
                        }
                    }
                }.collect {
                    // Posts the mapped list, which may be empty.
                    customizedComposeShortcutsLiveData.postValue(it)
                }
        }
    }

    fun updateScrollableCustomizedComposeShortcuts(
        shortcuts: List<ComposeShortcutItem>,
        requestId: String
    ) {
        viewModelScope.launch {
            val service = mService
            val shortcutsBuilder = IMProtos.ChatAppsCustomizedComposeShortcuts.newBuilder()
            shortcutsBuilder.addAllCustomizedComposeShortcuts(
                shortcuts.filter {
                    !it.isDisabled
                }.map {
                    // Abort the update if any shortcut lacks an id
                    if (it.item.shortcutId.isNullOrBlank()) {
                        // A null or blank id cancels the coroutine and leaves launch. In that case
                        // updateShortcuts is never called and updateComposeShortcutsResult
                        // receives no value.
                        this.cancel()
                        return@launch
                    }
                    IMProtos.CustomizedComposeShortcutItem.newBuilder()
                        .setShortcutId(it.item.shortcutId)
                        .setIsHide(it.isHide)
                        .setIsInternal(it.isInternal)
                        .build()
                }
            )
            val shortcutsData = shortcutsBuilder.build()
            // Posts the success flag of each result the update flow emits. Completion for the
            // request id also arrives through refreshComposeShortcuts.
            service.updateShortcuts(shortcutsData, requestId).collect {
                updateComposeShortcutsResult.postValue(it.isSuccess)
            }
        }
    }

    /**
     * true asks the service for a fresh id; false reuses the service's current requestId.
     */
    fun getRequestIdFor(usingNew: Boolean): String {
        return if (usingNew) {
            mService.createRequestId()
        } else {
            mService.requestId
        }
    }

    /**
     * Attaches the weakly held listener to the messenger listener manager while the LiveData has
     * active observers.
     */
    class ListenerLiveData<T>(
        private val mUICallbackListener: WeakReference<SimpleZoomMessengerUIListener>,
        private val inst: ChatSettings
    ) : MutableLiveData<T>() {

        override fun onActive() {
            // If the listener has already been collected, nothing is registered.
            mUICallbackListener.get()?.run {
                inst.getMessengerUIListenerMgr().addListener(this)
            }
            super.onActive()
        }

        override fun onInactive() {
            // Removes the same instance that onActive added, so the listener is dropped when the
            // last observer becomes inactive.
            mUICallbackListener.get()?.run {
                inst.getMessengerUIListenerMgr().removeListener(this)
            }
            super.onInactive()
        }
    }
}
