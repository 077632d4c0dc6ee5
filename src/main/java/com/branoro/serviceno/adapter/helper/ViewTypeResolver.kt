/*
 * Maps a message to a ChatViewType2 code from its push type, its direction and, for image-text,
 * its collection size.
 */
package com.branoro.serviceno.adapter.helper

import com.branoro.serviceno.info.ServicePushInfo

object ViewTypeResolver {
    fun getViewType(message: ServicePushInfo?): Int {
        // A null message resolves to UNKNOWN.
        if (message == null) return ChatViewType2.UNKNOWN
        when (message.pushType) {
            "MIKA" -> return message.itemType

            "text" -> return if (message.isSend) ChatViewType2.RIGHT_TEXT else ChatViewType2.LEFT_TEXT
            "h5_imgtext", "imgtext" -> return if (!message.msgCollection.isEmpty()) {
                if (message.msgCollection.size == 1) {
                    if (!message.sourceType.isNullOrEmpty() && message.msgCollection.elementAtOrNull(0)?.imgurlB.isNullOrEmpty()) {
                        ChatViewType2.TODO
                    } else {
                        ChatViewType2.SINGLE
                    }
                } else {
                    ChatViewType2.MULTI
                }
            } else {
                ChatViewType2.UNKNOWN
            }

            "card" -> return if (message.isSend) ChatViewType2.RIGHT_CARD else ChatViewType2.LEFT_CARD
            "img" -> return if (message.isSend) ChatViewType2.RIGHT_IMAGE else ChatViewType2.LEFT_IMAGE
            "emailnotify" -> return ChatViewType2.MAIL_NOTIFY
        }

        // Push types are matched exactly, so any other or differently cased value lands here.
        return ChatViewType2.UNKNOWN
    }
}
