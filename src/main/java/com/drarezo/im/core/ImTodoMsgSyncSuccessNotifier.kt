/*
 * Consumer bound to one fetched list that casts each object it receives to ImTodoMsgSyncListener
 * and passes that list to success(). Other object types throw ClassCastException.
 */
package com.drarezo.im.core

import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.model.ImBizMessage
import io.reactivex.functions.Consumer

class ImTodoMsgSyncSuccessNotifier(private val list: List<ImBizMessage>) : Consumer<Any> {
    private fun notifySuccess(mImListener: ImListener) {
        val listener = mImListener as ImTodoMsgSyncListener
        listener.success(list)
    }

    override fun accept(o: Any) {
        notifySuccess(o as ImListener)
    }
}
