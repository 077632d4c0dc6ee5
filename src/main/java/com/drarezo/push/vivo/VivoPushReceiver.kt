/*
 * Receives vivo SDK broadcasts: a new registration ID is reported as a successful register result
 * and bound to UnifiedPush, and pass-through messages are forwarded to UnifiedPushDispatcher.
 */
package com.drarezo.push.vivo

import android.content.Context
import com.drarezo.push.core.UnifiedPush
import com.drarezo.push.core.UnifiedPushDispatcher
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

/**
 * vivo 推送事件广播接收者。
 */
class VivoPushReceiver : OpenClientPushMessageReceiver() {

    /**
     * TOKEN 接收回调。
     */
    override fun onReceiveRegId(context: Context, regId: String?) {
        // Always reports 200 with no error text, because this callback gets only an ID and no
        // state.
        UnifiedPushDispatcher.dispatchCommandResult(
            context,
            2021, // register
            200,
            regId,
            null,
            null
        )
        UnifiedPush.bind(regId)
    }

    /**
     * 透传消息内容回调。
     */
    override fun onTransmissionMessage(context: Context, msg: UnvarnishedMessage?) {
        // A null message gives null content and params, and no title is passed.
        UnifiedPushDispatcher.dispatchMessage(
            context,
            msg?.message,
            null,
            msg?.params
        )
    }
}
