/*
 * Bridges conference and avatar callbacks to a screen through one stream of AvatarEvent values.
 * Construction registers the view model with the conference callback and passes it to emitter.a;
 * onCleared undoes both before the base cleanup. Download, update and apply callbacks, and the
 * choices on the per-item action sheet, end by emitting events on viewModelScope, usually a
 * refresh request. The nested Factory supplies the four collaborators to the view model provider.
 */
package us.zoom.feature.videoeffects.ui.avatar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.conference.jni.IZmConfCallback
import com.belrozo.videobox.conference.jni.ZmConfCallback
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.AvatarAction
import us.zoom.proguard.AvatarCallback
import us.zoom.proguard.AvatarEmitter
import us.zoom.proguard.AvatarEvent
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.CustomAvatarUseCase

class Zm3DAvatarViewModel(
    val avatarUseCase: AvatarUseCase,
    val cusAvatarUseCase: CustomAvatarUseCase,
    val callback: ZmConfCallback,
    val emitter: AvatarEmitter
) : ViewModel(), IZmConfCallback, AvatarCallback {

    /**
     * With default arguments this flow keeps no replay and no buffer, so each emit suspends until
     * every current collector takes the value, and values emitted while nothing collects are
     * dropped; a screen that subscribes late misses earlier events.
     */
    private val _pages: MutableSharedFlow<AvatarEvent> = MutableSharedFlow()
    val pages: SharedFlow<AvatarEvent> = _pages

    /**
     * Removes the listener added in init so the conference callback stops reaching a cleared view
     * model.
     */
    override fun onCleared() {
        callback.unregisterOuterListener(this)
        emitter.b(this)
        super.onCleared()
    }

    init {
        callback.registerOuterListener(this)
        emitter.a(this)
    }

    /**
     * A null item gives an event with only createAvatarEnable set; otherwise the first positional
     * argument is true and the next two come from the item.
     */
    override fun launchCreateAvatarUI(info: AvatarItem?) {
        ZMLog.d(TAG, "launchCreateAvatarUI(), item=$info")
        viewModelScope.launch {
            if (info == null) {
                _pages.emit(AvatarEvent(createAvatarEnable = true))
            } else {
                _pages.emit(
                    AvatarEvent(
                        true,
                        info.v(),
                        info.s(),
                    )
                )
            }
        }
    }

    /**
     * Returns false and emits nothing when item.x() is false. Otherwise the sheet offers Apply,
     * then Customize only when avatarUseCase.a() is true, then Delete, and the method returns
     * true. Each action runs its operation and then dismisses the sheet.
     */
    fun showAvatarActions(item: AvatarItem): Boolean {
        if (!item.x()) {
            return false
        }
        val action = mutableListOf<AvatarAction>()
        action.add(AvatarAction.Apply {
            applyAvatar(it)
            dismissAvatarActions()
        })
        val hasAvatarEdit = avatarUseCase.a()
        if (hasAvatarEdit) {
            action.add(AvatarAction.Customize {
                customizeAvatar(it)
                dismissAvatarActions()
            })
        }
        action.add(AvatarAction.Delete {
            deleteAvatar(it)
            dismissAvatarActions()
        })
        if (action.isNotEmpty()) {
            viewModelScope.launch {
                _pages.emit(
                    AvatarEvent(
                        actionsEnable = true,
                        actions = Zm3DAvaterActionState(targetItem = item, actions = action) {
                            dismissAvatarActions()
                        }
                    )
                )
            }
        }
        return true
    }

    override fun onAvatarItemUpdated(item: AvatarItem) {
        refreshUI()
    }

    override fun onAvatarItemApplied(item: AvatarItem) {
        refreshUI()
    }

    override fun onFaceMakeupDataDownloaded(result: Boolean, type: Int, index: Int, category: Int) {
        // Events in any other category return here, before logging or refreshing.
        if (category != 5) return
        ZMLog.d(
            TAG, "onFaceMakeupDataDownloaded() called with: result = [$result], " +
                    "type = [$type], index = [$index], category = [$category]"
        )
        // A failed download records nothing, but the screen still refreshes.
        if (result) {
            avatarUseCase.a(type, index)
        }
        refreshUI()
    }

    override fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {
        ZMLog.d(
            TAG,
            "onCustom3DAvatarAllElementsInDefaultComponentDownloaded() called, result=$result",
        )
        // A successful download opens the creation screen with no item; the refresh follows either
        // way.
        if (result) {
            launchCreateAvatarUI()
        }
        refreshUI()
    }

    override fun onCustom3DAvatarAllElementsInAvatarDownloaded(
        result: Boolean,
        type: Int,
        index: Int
    ) {
        ZMLog.d(
            TAG,
            "onCustom3DAvatarAllElementsInDefaultComponentDownloaded() called, result=$result," +
                    " type=$type, index=$index",
        )
        if (result) {
            avatarUseCase.a(type, index)
        }
        refreshUI()
    }

    /**
     * Returns the custom use case's result; avatarUseCase.m() and the refresh run whatever that
     * result is.
     */
    fun customizeAvatar(item: AvatarItem): Boolean {
        val result = cusAvatarUseCase.a(item)
        avatarUseCase.m()
        refreshUI()
        return result
    }

    fun applyAvatar(item: AvatarItem): Boolean {
        return avatarUseCase.b(item)
    }

    fun deleteAvatar(item: AvatarItem): Boolean {
        return avatarUseCase.g(item)
    }

    fun dismissAvatarActions() {
        viewModelScope.launch {
            _pages.emit(
                AvatarEvent(
                    actionsEnable = false,
                )
            )
        }
        refreshUI()
    }

    private fun refreshUI() {
        viewModelScope.launch {
            _pages.emit(
                AvatarEvent(refresh = true)
            )
        }
    }

    companion object {
        private const val TAG = "Zm3DAvatarViewModel"
    }


    class Factory(
        val avatarUseCase: AvatarUseCase,
        val cusAvatarUseCase: CustomAvatarUseCase,
        val callback: ZmConfCallback,
        val emitter: AvatarEmitter
    ): ViewModelProvider.Factory {

        /**
         * Whatever modelClass is requested, this returns a Zm3DAvatarViewModel cast to T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return Zm3DAvatarViewModel(avatarUseCase,cusAvatarUseCase,callback,emitter) as T
        }
    }
}
