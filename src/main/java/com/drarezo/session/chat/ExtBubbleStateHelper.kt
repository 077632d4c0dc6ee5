/*
 * Caches, for each message id, the progress and text of a message's extended bubble content, such
 * as a translation or a speech-to-text result. The state codes are 1 for success, 2 for failed and
 * 3 for loading. An unknown id reads as 0 from the SparseIntArray, which matches none of them.
 * serial restores a success state from the message's stored local extras.
 */
package com.drarezo.session.chat

import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseIntArray
import androidx.annotation.NonNull
import com.goertek.im.R
import com.drarezo.im.api.model.IMMessage
import com.branoro.ConnectApplication

class ExtBubbleStateHelper {
    private val extendBubbleStateMap = SparseIntArray()
    private val extendBubbleResultMap = SparseArray<String>()
    fun clear() {
        extendBubbleStateMap.clear()
        extendBubbleResultMap.clear()
    }

    @NonNull
    fun getResult(msg: IMMessage): String {
        val result =  extendBubbleResultMap[msg.id]
        // A missing or empty result falls back to the no-content string, so callers always get
        // non-null text.
        if (TextUtils.isEmpty(result)) return ConnectApplication.getInstance().getString(R.string.p_session_no_content)
        return result!!
    }

    fun getState(msg: IMMessage): Int {
        return extendBubbleStateMap[msg.id]
    }

    fun isFailed(msg: IMMessage): Boolean {
        return getState(msg) == 2
    }

    fun isLoading(msg: IMMessage): Boolean {
        return getState(msg) == 3
    }

    fun isSuccess(msg: IMMessage): Boolean {
        return getState(msg) == 1
    }

    fun onFail(msg: IMMessage) {
        extendBubbleStateMap.put(msg.id, 2)
    }

    fun onLoading(msg: IMMessage) {
        extendBubbleStateMap.put(msg.id, 3)
    }

    fun onSuccess(msg: IMMessage, result: String?) {
        extendBubbleStateMap.put(msg.id, 1)
        extendBubbleResultMap.put(msg.id, result)
    }

    /**
     * Speech-to-text is applied after translation, so it wins when both extras are stored.
     */
    fun serial(msg: IMMessage) {
        if (this.isSuccess(msg)) return
        if (msg.msgLocalExt == null) return
        val localMap = msg.localExtMap
        var ext: String? = localMap["extra_translate_content"]
        if (ext != null) {
            onSuccess(msg, ext)
        }

        ext = localMap["extra_speech_to_text"]
        if (ext != null) {
            onSuccess(msg, ext)
        }
    }

    /**
     * Writes any code without checking it against the known states.
     */
    fun setState(msg: IMMessage, state: Int) {
        extendBubbleStateMap.put(msg.id, state)
    }

}
