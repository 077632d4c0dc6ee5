package com.branoro.receiver

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.push.core.UnifiedPushCommand
import com.drarezo.push.core.UnifiedPushMsg
import com.drarezo.push.core.UnifiedPushReceiver

import org.json.JSONObject

/**
 * The app's side of UnifiedPush: the vendors' receivers and services broadcast to it (PushUtil
 * registers it when the app starts). A pass-through message comes without a notification, so it is
 * shown on the message channel; a tap on that, or on a notification the vendor showed, opens the
 * app where the push points (McLaunchActivity's push action, the push's key-values as its extras).
 */
class PushReceiver : UnifiedPushReceiver() {

    override fun onCommandResult(context: Context, result: UnifiedPushCommand?) {
        MLog.i("push command ${result?.type}: ${result?.resultCode} ${result?.msg}")
    }

    override fun onReceiveMessage(context: Context, msg: UnifiedPushMsg?) {
        val text = msg?.msg ?: return
        val helper = V5NotificationHelper.getInstance(context)
        val id = text.hashCode()
        val open = PendingIntent.getActivity(context, id, pushIntent(context, msg),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        helper.notify(id, helper.createDefaultNotificationBuilder(V5NotificationHelper.getMsgChannelId(context),
                id, context.getString(R.string.app_name), text, open))
    }

    override fun onReceiveNotificationClick(context: Context, msg: UnifiedPushMsg?) {
        context.startActivity(pushIntent(context, msg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun pushIntent(context: Context, msg: UnifiedPushMsg?): Intent =
            Intent(context.packageName + ".push")
                    .setPackage(context.packageName)
                    .putExtra("extras", JSONObject(msg?.keyValue ?: emptyMap<String, String>()).toString())
}
