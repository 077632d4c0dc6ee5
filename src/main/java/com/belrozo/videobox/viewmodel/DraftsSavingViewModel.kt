/*
 * Debounces change notifications: each notifyTextChanged call cancels the pending coroutine and
 * starts a new one, which posts Unit to the exposed LiveData after one second unless another
 * change or cancelJob comes first.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DraftsSavingViewModel : ViewModel() {

    companion object {
        private const val delayMillis = 1 * 1000L

    }

    private var job: Job? = null

    private val mutableText = MutableLiveData<Unit>()

    private val text: LiveData<Unit> = mutableText

    fun cancelJob() {
        job?.cancel()
        job = null
    }

    // Restarts the delay on every change, so only the last change within the delay is posted
    fun notifyTextChanged() {
        job?.cancel()
        job = viewModelScope.launch {
            delay(delayMillis)
            // Observers receive only a Unit signal, never the text itself.
            mutableText.postValue(Unit)
        }
    }

    fun getText(): LiveData<Unit> {
        return text
    }
}
