/*
 * Callbacks for read-reply messages and for screenshot messages in private chats.
 */
package com.drarezo.im.api.listener

import com.drarezo.im.api.model.IMMessage

interface MiXinMessageListener : ImListener {


    /**
     * 已读回复消息
     */
    fun read(message: IMMessage)

    /**
     * 截屏私聊消息
     */
    fun notifyScreenShot(message: IMMessage)

}
