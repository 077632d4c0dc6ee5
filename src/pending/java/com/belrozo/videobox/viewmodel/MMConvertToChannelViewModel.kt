/*
 * Converts one group chat into a channel under a new name and reports the outcome through
 * convertResult. setGroupId must be called first, because it stores the id that both the callback
 * filter and the conversion read, and it also publishes the group's display name.
 * convertToChannelWithName posts loading, rejects a name that is already taken, then submits a
 * modified group property. A submit that fails is reported at once. When the submit succeeds, the
 * final result comes later from the messenger's group-action callback, which the listener filters
 * to this group and to actions by the current user. The listener is registered in init and removed
 * in onCleared.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.ptapp.IZoomMessengerUIListener
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener
import com.belrozo.videobox.ptapp.mm.GroupAction
import com.belrozo.videobox.ptapp.mm.ZoomGroup
import kotlinx.coroutines.launch
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.DataState
import us.zoom.proguard.Event
import us.zoom.proguard.JidUtils
import us.zoom.proguard.MessengerInstance
import us.zoom.proguard.postLoading
import us.zoom.proguard.postResult
import us.zoom.videomeetings.R

class MMConvertToChannelViewModel: ViewModel() {

    private val convertResult = MutableLiveData<Event<DataState<String>>>()
    private val displayNameLiveData = MutableLiveData<String>()
    private val chatTopicLiveData = MutableLiveData<String>()
    private var groupId = ""

    private val uiListener: IZoomMessengerUIListener = object : SimpleZoomMessengerUIListener() {
        override fun onGroupAction(
            actionType: Int,
            groupInfo: GroupAction,
            operator: String?,
            messengerInst: ChatSettings
        ) {
            // Callbacks arrive for every group, so only events for the id stored by setGroupId are
            // handled.
            if (!JidUtils.isSame(groupInfo.groupId, groupId)) {
                return
            }
            val zoomMessenger = MessengerInstance.getInstance().zoomMessenger ?: return
            val myself = zoomMessenger.myself ?: return
            // Only actions performed by the current user count, so changes that other members make
            // to the same group do not settle this conversion.
            if (!JidUtils.isSame(myself.jid, groupInfo.actionOwnerId)) {
                return
            }

            // An actionType of 0 posts a result with no payload. Any other value is posted as its
            // decimal text, so 5 becomes "5".
            if (actionType == 0) {
                convertResult.postResult()
            } else {
                convertResult.postResult(actionType.toString())
            }
        }
    }

    init {
        MessengerInstance.getInstance().messengerUIListenerMgr.addListener(uiListener)
    }

    fun getChatTopicLiveData(): LiveData<String> {
        return chatTopicLiveData
    }

    fun getDisplayNameLiveData(): LiveData<String> {
        return displayNameLiveData
    }

    override fun onCleared() {
        MessengerInstance.getInstance().messengerUIListenerMgr.removeListener(uiListener)
        super.onCleared()
    }

    fun getConvertResult(): LiveData<Event<DataState<String>>> {
        return convertResult
    }

    /**
     * Returns "" when the messenger or the group is missing. A group with a chat topic also pushes
     * its name to chatTopicLiveData. Otherwise the name comes from
     * getChatTopicDisplayNameListHelper(true, 3).
     */
    private fun resolveGroupDisplayName(): String {
        val zoomMessenger = MessengerInstance.getInstance().zoomMessenger ?: return ""
        val groupById = zoomMessenger.getGroupById(groupId) ?: return ""
        if (groupById.hasChatTopic()) {
            val displayName = groupById.getGroupDisplayName(null) ?: ""
            chatTopicLiveData.postValue(displayName)
            return displayName
        } else {
            return groupById.getChatTopicDisplayNameListHelper(true, 3) ?: ""
        }
    }

    fun setGroupId(id: String) {
        this.groupId = id
        // postValue allows this to be called from any thread. The name is resolved with the id
        // stored just above, so the assignment must come first.
        displayNameLiveData.postValue(resolveGroupDisplayName())
    }

    fun convertToChannelWithName(newName: String) {
        viewModelScope.launch {
            convertResult.postLoading()

            val zm = MessengerInstance.getInstance().zoomMessenger
            if (zm == null) {
                convertResult.postResult()
                return@launch
            }

            // A name collision is rejected before anything is modified, and the payload is the
            // string resource id written as text.
            if (zm.checkChannelNameExists(newName)) {
                convertResult.postResult(R.string.zm_mm_create_same_group_name_error_59554.toString())
                return@launch
            }

            // Only a false return posts here. A true return leaves convertResult in loading until
            // the group-action callback posts the outcome.
            if (!convertGroupToChannel(groupId, newName)) {
                convertResult.postResult("10")
            }
        }
    }

    /**
     * Returns false for a blank id or name, a missing messenger or group, a missing property, or a
     * property whose isMuc is false.
     */
    private fun convertGroupToChannel(id: String, name: String): Boolean {
        if (id.isBlank() || name.isBlank()) {
            return false
        }

        val zoomMessenger = MessengerInstance.getInstance().zoomMessenger ?: return false
        val zoomGroup: ZoomGroup = zoomMessenger.getGroupById(groupId) ?: return false

        val property = zoomGroup.groupProperty
        if (property == null || !property.isMuc) {
            return false
        }

        // Copies the existing property, sets the new name, carries over the description and
        // classification, and clears isMuc.
        val newGroupProperty = property.toBuilder()
            .setName(name)
            .setDesc(zoomGroup.groupDesc)
            .setClassificationID(zoomGroup.groupClassificationID)
            .setIsMuc(false)
            .build()
        return zoomMessenger.modifyGroupProperty(groupId, newGroupProperty)
    }
}
