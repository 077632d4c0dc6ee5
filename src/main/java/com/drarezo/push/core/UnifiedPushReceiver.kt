/*
 * Receives the four push actions at runtime and routes each payload to the matching IPushReceiver
 * callback. sendPushData is the sending half: it puts the Parcelable under one extra key and tags
 * the intent with the app's package as both category and target package. register adds that same
 * category to its filter.
 */
package com.drarezo.push.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Parcelable

import kotlin.jvm.JvmStatic

abstract class UnifiedPushReceiver : BroadcastReceiver(), IPushReceiver {
    companion object {
        const val RECEIVE_MESSAGE = "com.drarezo.push.ACTION_RECEIVE_MESSAGE"
        const val RECEIVE_NOTIFICATION = "com.drarezo.push.ACTION_RECEIVE_NOTIFICATION"
        const val RECEIVE_NOTIFICATION_CLICK = "com.drarezo.push.ACTION_RECEIVE_NOTIFICATION_CLICK"
        const val RECEIVE_COMMAND_RESULT = "com.drarezo.push.ACTION_RECEIVE_COMMAND_RESULT"
        private const val INTENT_DATA_PUSH = "push_data"

        @JvmStatic
        internal fun <T : Parcelable> parsePushData(intent: Intent): T? {
            // Returns null when the intent has no extras or nothing is stored under the key.
            return intent.extras?.getParcelable<T>(INTENT_DATA_PUSH)
        }

        @JvmStatic
        internal fun sendPushData(context: Context, action: String, data: Parcelable) {
            val intent = Intent()
            intent.action = action
            intent.putExtra(INTENT_DATA_PUSH, data)
            // The category must match the one register adds or the filter rejects the intent, and
            // setPackage keeps delivery inside this app.
            intent.addCategory(context.packageName)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent throws NullPointerException here because of the !! assertion.
        val action = intent!!.action
        val data: Parcelable? = parsePushData(intent)
        when (action) {
            RECEIVE_COMMAND_RESULT -> {
                // A null payload passes through as null, while a payload of another type throws
                // ClassCastException.
                val result = data as UnifiedPushCommand?
                if (result?.type==2021){
                    if (result.resultCode==200){
                        println("token:${result.token}")
                    }else{
                        println("error:${result.error}")
                    }
                }
                // Called for every command result, including null ones and types other than 2021.
                onCommandResult(context, result)
            }
            RECEIVE_MESSAGE -> onReceiveMessage(context, data as UnifiedPushMsg?)
            RECEIVE_NOTIFICATION -> onReceiveNotification(context, data as UnifiedPushMsg?)
            RECEIVE_NOTIFICATION_CLICK -> onReceiveNotificationClick(
                context,
                data as UnifiedPushMsg?
            )
        }
    }

    override fun register(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addCategory(context.packageName)
        intentFilter.addAction(RECEIVE_NOTIFICATION)
        intentFilter.addAction(RECEIVE_NOTIFICATION_CLICK)
        intentFilter.addAction(RECEIVE_MESSAGE)
        intentFilter.addAction(RECEIVE_COMMAND_RESULT)
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }
    }

    /**
     * Default no-op, so subclasses need not override notification arrival.
     */
    override fun onReceiveNotification(context: Context, msg: UnifiedPushMsg?) {
    }
}
