/*
 * Delivers each message of a fixed list, in list order, to a listener as a reply-sticker notice.
 * The listener is cast to MessageListener, so any other ImListener throws ClassCastException.
 */
package com.drarezo.im.biz

import com.drarezo.im.api.listener.ImListener
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import io.reactivex.functions.Consumer

class ReplyNoticeDispatcher(private val dataList: List<IMMessage>): Consumer<ImListener> {
    override fun accept(listener: ImListener) {
        dataList.forEach {
            (listener as MessageListener).onReceiveReplyStickerNotice(it)
        }
    }
}
