/*
 * Pairs read receipts with the chat messages they refer to, whichever of the two arrives first,
 * using a small LRU cache keyed by message id. When both halves meet, the chat message is marked
 * read. Offline messages are skipped, and every call returns false.
 */
package app.im.filter

import android.util.LruCache
import app.im.core.Logger
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType

/**
 * 处理已读回执
 */
class ReadReceiptFilter : MessageFilter {
    /**
     * Holds 8 entries. A receipt or chat message evicted before its counterpart arrives is never
     * paired.
     */
    private val recentMessages = LruCache<String, IMMessage>(8)
    override fun accept(message: IMMessage): Boolean {
        if (message.isOffline()) {
            return false
        }
        if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ) { //已读回执
            message.getBodyElement<Set<String>?>()?.forEach {
                val cached = recentMessages[it]
                if (cached != null) {
                    markAsRead(cached, message.fId, message.getfApp())
                } else {
                    recentMessages.put(it, message)
                }
            }
        } else if (message.messageType == MessageType.MESSAGE_CHAT
            || message.messageType == MessageType.MESSAGE_MIXIN_CHAT) {
            // A cached entry only counts here if it is a receipt; otherwise this chat message
            // overwrites it under its mid.
            val readNotice = recentMessages[message.mid]
            if (readNotice != null
                && readNotice.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ) {
                markAsRead(message, readNotice.fId, readNotice.getfApp())
            } else {
                recentMessages.put(message.mid, message)
            }
        }
        return false
    }

    /**
     * Records the reader, clears the at-me flag and sets the local read flag on the target in
     * place.
     */
    private fun markAsRead(target: IMMessage, fId: String, fApp: String?) {
        Logger.getInstance().info("MsgReadFilter @read notice mid:${target.mid}")
        target.addReadIds(fId, fApp)
        target.setIsAtMe(0)
        target.setIsLocalRead(1)
    }
}
