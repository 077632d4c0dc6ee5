/*
 * Single callback that gets a read message.
 */
package com.drarezo.im.api.listener

import com.drarezo.im.api.model.IMMessage

interface NonTraceMessageListener : ImListener {

    fun read(message: IMMessage)
}
