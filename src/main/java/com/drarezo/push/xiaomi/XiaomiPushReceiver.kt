/*
 * Translates Mi push SDK callbacks into UnifiedPushDispatcher events: command results,
 * notification arrival and click, pass-through messages and registration results. Command names
 * are mapped to numeric command codes, and SDK result code 0 becomes 200 while any other code
 * becomes 400. A successful registration also hands the token to the SDK, and every registration
 * result binds its first argument to UnifiedPush.
 */
package com.drarezo.push.xiaomi

import android.content.Context
import com.drarezo.push.core.UnifiedPush
import com.drarezo.push.core.UnifiedPushDispatcher
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.xiaomi.mipush.sdk.r_2

/**
 * 小米推送事件广播接收者。
 */
class XiaomiPushReceiver : PushMessageReceiver() {

    /**
     * 命令下发执行结果回调。
     */
    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        val command = message.command
        // commandArguments may be null or too short; getOrNull turns either case into null rather
        // than throwing.
        val cmdArg1 = message.commandArguments?.getOrNull(0)
        val cmdArg2 = message.commandArguments?.getOrNull(1)
        
        // "register" has no entry in this table, so it falls to -1, and its result is handled by
        // onReceiveRegisterResult instead.
        val cmd = when (command) {
            "set-alias" -> 2025
            "unset-alias" -> 2026
            "subscribe-topic" -> 2023
            "unsubscibe-topic" -> 2024
            "unregister" -> 2022
            else -> -1
        }
        
        // Unmatched commands are dropped. Here the first argument goes in the fifth parameter,
        // whereas the vivo listeners put the alias or tag in the fourth.
        if (cmd != -1) {
            UnifiedPushDispatcher.dispatchCommandResult(
                context,
                cmd,
                if (message.resultCode.toInt() == 0) 200 else 400,
                null,
                cmdArg1,
                message.reason
            )
        }
    }

    /**
     * 通知栏消息在通知中心出现回调。
     */
    override fun onNotificationMessageArrived(
        context: Context,
        miPushMessage: MiPushMessage?
    ) {
        // A missing message still dispatches, with notify ID 0 and null fields.
        UnifiedPushDispatcher.dispatchNotification(
            context,
            miPushMessage?.notifyId ?: 0,
            miPushMessage?.title,
            miPushMessage?.content,
            miPushMessage?.description,
            miPushMessage?.extra
        )
    }

    /**
     * 通知栏消息点击回调。
     */
    override fun onNotificationMessageClicked(
        context: Context,
        miPushMessage: MiPushMessage?
    ) {
        // Uses the same null handling as arrival: notify ID 0 and null fields.
        UnifiedPushDispatcher.dispatchNotificationClick(
            context,
            miPushMessage?.notifyId ?: 0,
            miPushMessage?.title,
            miPushMessage?.content,
            miPushMessage?.description,
            miPushMessage?.extra
        )
    }

    /**
     * 透传消息到达回调。
     */
    override fun onReceivePassThroughMessage(
        context: Context,
        miPushMessage: MiPushMessage?
    ) {
        // The description is passed in the title position of dispatchMessage.
        UnifiedPushDispatcher.dispatchMessage(
            context,
            miPushMessage?.content,
            miPushMessage?.description,
            miPushMessage?.extra
        )
    }

    /**
     * TOKEN 接收回调。
     */
    override fun onReceiveRegisterResult(
        context: Context,
        message: MiPushCommandMessage?
    ) {
        val command = message?.command
        val cmdArg1 = message?.commandArguments?.getOrNull(0)
        
        // Only a "register" command with result code 0 counts as success; a null message or any
        // other code falls to 400.
        val code = if ("register" == command && message?.resultCode?.toInt() == 0) {
            // Hands the received token on to the Mi push SDK.
            r_2.q0(context, cmdArg1, null)
            UnifiedPush.getInstance().account
            200
        } else {
            400
        }
        UnifiedPushDispatcher.dispatchCommandResult(
            context,
            2021, // register
            code,
            cmdArg1,
            null,
            message?.reason
        )
        
        // Binds cmdArg1 whatever the code was.
        UnifiedPush.bind(cmdArg1)
    }
}
