/*
 * Plugs into the HeyTap AppPushService. Each of the three processMessage overloads hands its
 * message unchanged to the base class and adds no handling of its own.
 */
package com.drarezo.push.oppo

import android.content.Context

import b6.a
import b6.b
import b6.h_2

import com.heytap.mcssdk.AppPushService

class OppoAppPushService:AppPushService() {
    override fun processMessage(context: Context?, message: b?) {
        super.processMessage(context, message)
    }

    override fun processMessage(context: Context?, message: a?) {
        super.processMessage(context, message)
    }

    override fun processMessage(context: Context?, message: h_2?) {
        super.processMessage(context, message)
    }
}
