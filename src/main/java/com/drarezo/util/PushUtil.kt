package com.drarezo.util

import android.content.Context
import com.drarezo.muc.api.MucSdk
import com.drarezo.push.core.PushConfig
import com.drarezo.push.core.UnifiedPush
import com.branoro.receiver.PushReceiver

/**
 * The app's side of the phone vendors' push: the service is set up when the app starts, the
 * logged-in account registers once the IM link is up and leaves it when the link drops.
 */
object PushUtil {

    /** Sets the vendor's service up, and the app's receiver of what it pushes. */
    @JvmStatic
    fun init(context: Context) {
        PushReceiver().register(context.applicationContext)
        UnifiedPush.getInstance().init(context.applicationContext, PushConfig())
    }

    /**
     * Registers the logged-in user; without a login there is no account to register.
     */
    @JvmStatic
    fun register(context: Context) {
        if (MucSdk.canLogin()) {
            UnifiedPush.getInstance().register(MucSdk.uid(), MucSdk.appKey(), null)
        }
    }

    @JvmStatic
    fun unregister(context: Context) {
        UnifiedPush.getInstance().unRegister()
    }

    @JvmStatic
    fun destroy(context: Context) {
        UnifiedPush.getInstance().unRegister()
    }

    @JvmStatic
    fun getPushToken(context: Context): String? {
        return UnifiedPush.getInstance().token
    }
}
