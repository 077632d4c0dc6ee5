/*
 * Takes HeyTap push messages. For an h_2 message, the results of j() and k() are dispatched as
 * title and content; an a message only reaches the base class.
 */
package com.drarezo.push.oppo

import android.content.Context

import b6.a
import b6.h_2

import com.heytap.mcssdk.PushService
import com.drarezo.push.core.UnifiedPushDispatcher

class OppoPushService: PushService() {
    override fun processMessage(context: Context, message: a?) {
        super.processMessage(context, message)
    }

    override fun processMessage(context: Context, message: h_2?) {
        // A null message still dispatches, with a null title and null content.
        val title = message?.j()
        val content = message?.k()
        UnifiedPushDispatcher.dispatchMessage(context, title, content, null)
    }
}
