/*
 * Turns item-change callbacks from the emitter into refresh signals on a flow that the fragment
 * collects. It registers as a listener on construction and unregisters in onCleared, so the
 * emitter holds it only for the view model's lifetime.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.AvatarCallback
import us.zoom.proguard.AvatarEmitter
import us.zoom.proguard.AvatarStatusEvent
import us.zoom.proguard.VirtualBackgroundUseCase
import androidx.lifecycle.ViewModelProvider

class ZmVirtualBackgroundViewModel(
    val vbUseCase: VirtualBackgroundUseCase,
    private val emitter: AvatarEmitter
) : ViewModel(), AvatarCallback {

    companion object {
        private const val TAG = "ZmVirtualBackgroundViewModel"
    }

    /**
     * Has no replay, so a signal emitted with no active collector is dropped. Emitting inside
     * viewModelScope keeps the callback from waiting on a collector.
     */
    private val mutableRefreshEvents = MutableSharedFlow<Any>()
    val refreshEvents: SharedFlow<Any> = mutableRefreshEvents

    private fun refreshUI() {
        viewModelScope.launch {
            // A fresh Any carries no data and serves only as the signal.
            mutableRefreshEvents.emit(Any())
        }
    }

    init {
        emitter.addListener(this)
    }

    fun getEmitter() = emitter

    override fun onCleared() {
        emitter.removeListener(this)
        super.onCleared()
    }

    override fun onItemChanged(item: AvatarStatusEvent) {
        refreshUI()
    }

    class Factory(
        val vbUseCase: VirtualBackgroundUseCase,
        val emitter: AvatarEmitter
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            return ZmVirtualBackgroundViewModel(vbUseCase, emitter) as T
        }
    }
}
