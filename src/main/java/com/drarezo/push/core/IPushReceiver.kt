package com.drarezo.push.core

import android.content.Context

/**
 * What the app hears from UnifiedPush: command results (register 2021, unregister 2022, ...),
 * pass-through messages and notifications.
 */
interface IPushReceiver {

    fun register(context: Context)

    fun onCommandResult(context: Context, result: UnifiedPushCommand?)

    fun onReceiveMessage(context: Context, msg: UnifiedPushMsg?)

    fun onReceiveNotification(context: Context, msg: UnifiedPushMsg?)

    fun onReceiveNotificationClick(context: Context, msg: UnifiedPushMsg?)
}
