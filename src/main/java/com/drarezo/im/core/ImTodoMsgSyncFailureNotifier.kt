package com.drarezo.im.core

import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import io.reactivex.functions.Consumer

/**
 * Stateless consumer that casts each object it receives to ImTodoMsgSyncListener and calls
 * failed(). An object of any other type throws ClassCastException.
 */
object ImTodoMsgSyncFailureNotifier : Consumer<Any> {
    private fun notifyFailed(mImListener: ImListener) {
        val listener = mImListener as ImTodoMsgSyncListener
        listener.failed()
    }

    override fun accept(o: Any) {
        notifyFailed(o as ImListener)
    }
}
