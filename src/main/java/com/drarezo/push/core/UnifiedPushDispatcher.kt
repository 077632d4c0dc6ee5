/*
 * Packs push events into Parcelable payloads and broadcasts each one through
 * UnifiedPushReceiver.sendPushData under one of four action strings. Messages, notifications and
 * clicks share UnifiedPushMsg, while command results use UnifiedPushCommand, so the receiver
 * relies on the action to know which type to cast the payload to.
 */
package com.drarezo.push.core

import android.content.Context
import android.os.Parcelable

object UnifiedPushDispatcher {
    private fun dispatch(context: Context, action: String, data: Parcelable) {
        UnifiedPushReceiver.sendPushData(context, action, data)
    }

    fun dispatchMessage(
        context: Context,
        msg: String?,
        extraMsg: String?,
        keyValue: Map<String, String>?
    ) {
        // A plain message has no notification, so notifyId is 0 and title and content are null.
        val data = UnifiedPushMsg(0, null, null, msg, extraMsg, keyValue)
        dispatch(context, UnifiedPushReceiver.RECEIVE_MESSAGE, data)
    }

    fun dispatchNotification(
        context: Context,
        notifyId: Int,
        title: String?,
        content: String?,
        extraMsg: String?,
        keyValue: Map<String, String>?
    ) {
        // Notification and click events carry title and content but leave msg null.
        val data = UnifiedPushMsg(notifyId, title, content, null, extraMsg, keyValue)
        dispatch(context, UnifiedPushReceiver.RECEIVE_NOTIFICATION, data)
    }

    fun dispatchNotificationClick(
        context: Context,
        notifyId: Int,
        title: String?,
        content: String?,
        extraMsg: String?,
        keyValue: Map<String, String>?
    ) {
        val data = UnifiedPushMsg(notifyId, title, content, null, extraMsg, keyValue)
        dispatch(context, UnifiedPushReceiver.RECEIVE_NOTIFICATION_CLICK, data)
    }

    fun dispatchCommandResult(
        context: Context,
        type: Int,
        resultCode: Int,
        token: String?,
        error: String?,
        msg: String?
    ) {
        val data = UnifiedPushCommand(type, resultCode, token, error, msg)
        dispatch(context, UnifiedPushReceiver.RECEIVE_COMMAND_RESULT, data)
    }
}
