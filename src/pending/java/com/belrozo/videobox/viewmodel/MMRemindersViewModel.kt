/*
 * Serves the reminders screen by wrapping a RemindersLivedata built from the repository and
 * providers, and republishing each of its updates in remindersData as Success or Empty. Every
 * update's dueCount, and any highlight position found for a requested reminder, is sent through a
 * channel that the screen reads as a flow. Star and read changes alter the message first and then
 * mark it dirty in the LiveData. Counts, status and done checks go straight to the repository.
 */
package com.belrozo.videobox.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.livedata.RemindersLivedata
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import com.belrozo.videobox.ptapp.mm.ZoomChatSession
import com.belrozo.videobox.ptapp.mm.ZoomMessenger
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.ListResult
import us.zoom.proguard.NavContextProvider
import us.zoom.proguard.ReminderItem
import us.zoom.proguard.ReminderRepository
import us.zoom.proguard.ZoomMessengerProvider

/**
 * "Reminders" 页面的ViewModel层
 */
class MMRemindersViewModel(
    private val reminderRepository: ReminderRepository,
    application: Application,
    private val inst: ZoomMessengerProvider,
    private val navContext: NavContextProvider
) : AndroidViewModel(application) {

    companion object {
        /**
         * Used as the one-second poll and settle wait, and doubled to 2000 ms for how long a
         * highlight stays on.
         */
        private const val DELAY_MILLIS = 1000L
    }

    // RemindersData的LiveData
    private val reminderLiveData: RemindersLivedata = RemindersLivedata(
        application.applicationContext,
        reminderRepository,
        zoomMessengerProvider = inst,
        navContextProvider = navContext
    )

    // 对外提供RemindersData的LiveData
    val remindersData = MediatorLiveData<ListResult<List<ReminderItem>>>()

    /**
     * Starts true and applyFilter sets it true again; nothing in this class sets it false.
     */
    var isRefreshNeeded = true;

    fun getReminderCount(): Int =
        reminderRepository.getReminderCount()

    fun hasPendingReminders() = reminderRepository.hasPendingReminders()

    /**
     * Called with no argument, this passes null to setHighlightedItem.
     */
    fun dismissItem(item: MMMessageItem? = null) {
        reminderLiveData.setHighlightedItem(item)
    }

    /**
     * The reminder is looked up by its session and server time; the result may be null.
     */
    fun getReminderStatus(reminderInfo: IMProtos.ReminderInfo): Int? {
        return reminderRepository.getReminderStatus(
            reminderInfo.session,
            reminderInfo.svrTime
        )
    }

    // 通道，用于传递要高亮的 position
    private val highlightChannel = Channel<Int>()
    /**
     * A Channel<Int>() has no buffer, so each send waits until a collector takes the value, and
     * each value reaches only one collector.
     */
    val highlightFlow = highlightChannel.receiveAsFlow()

    // 未读数量的Channel
    private val unreadChannel = Channel<Int>()
    val unreadFlow = unreadChannel.receiveAsFlow()

    // 总数量的Channel
    private val dueChannel = Channel<Int>()
    val dueFlow = dueChannel.receiveAsFlow()


    fun applyFilter(filterType: RemindersLivedata.Companion.ReminderFilterType) {
        isRefreshNeeded = true
        reminderLiveData.setFilterType(filterType)
    }

    /**
     * The tracking event is logged on every call, whatever the result; true needs both isDone and
     * a done code of 0.
     */
    fun isReminderDone(reminderInfo: IMProtos.ReminderInfo): Boolean {
        ZoomLogEventTracking.eventTrackReminderDone(reminderInfo.timeout)
        return reminderRepository.isDone(reminderInfo.session, reminderInfo.svrTime) &&
                reminderRepository.getDoneCode(reminderInfo.session, reminderInfo.svrTime) == 0
    }

    init {
        // Set directly so observers start from Empty; later updates use postValue.
        remindersData.value = ListResult.Empty
        remindersData.addSource(reminderLiveData) { update ->
            if (update.isSuccess) {
                remindersData.postValue(ListResult.Success(update.data))
            } else {
                remindersData.postValue(ListResult.Empty)
            }

            // Sending suspends until dueFlow is collected, so it runs in its own coroutine; with
            // no collector these coroutines wait until viewModelScope is cancelled.
            viewModelScope.launch {
                dueChannel.send(update.dueCount)
            }
        }
    }

    fun requestReminderHighlighted(sessionId: String, serverTime: Long) {
        // Blank session ids and server times of zero or less are ignored.
        if (sessionId.isBlank() || serverTime <= 0) return

        viewModelScope.launch {
            // 等待reminderRepository的unreadCount不小于0
            while (reminderRepository.unreadCount < 0) {
                delay(DELAY_MILLIS)
            }

            delay(DELAY_MILLIS)

            // true turns the highlight on and false clears it; a found item is lit for at least 2
            // s after the screen takes the position.
            val pos = reminderLiveData.getPositionAndHighlight(sessionId, serverTime, true)
            if (pos != null) {
                highlightChannel.send(pos.toInt())
                delay(DELAY_MILLIS * 2)  // 延迟一段时间，然后恢复正常显示
                reminderLiveData.getPositionAndHighlight(sessionId, serverTime, false)
            }
        }
    }

    // 处理星标/取消星标逻辑
    fun setStarred(message: MMMessageItem, starred: Boolean) {
        // A missing messenger or session ends the call with no change.
        val messenger: ZoomMessenger = inst.zoomMessenger ?: return
        val session: ZoomChatSession? = messenger.getSessionById(message.sessionId)
        if (session == null) {
            return
        }

        // The star state is checked first, so the session call and markMessageDirty happen only
        // when the state actually changes.
        if (starred) {
            if (!messenger.isStarMessage(message.sessionId, message.messageId)) {
                session.starMessage(message.messageId)
                reminderLiveData.markMessageDirty(message)
            }
        } else {
            if (messenger.isStarMessage(message.sessionId, message.messageId)) {
                session.discardStarMessageForStarred(message.messageId)
                reminderLiveData.markMessageDirty(message)
            }
        }
    }

    fun markItemRead(item: MMMessageItem) {
        // The item is changed in place, then marked dirty so the LiveData picks up the change.
        item.isRead = true
        reminderLiveData.markMessageDirty(item)
    }
}
