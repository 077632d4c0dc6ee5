/*
 * Declares what an application host must supply for lifecycle tracking, plus a default background
 * check.
 */
package com.drarezo.lifecycle

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle

/**
 * 为应用生命周期提供一些必要的方法实现
 */
interface AppLifecycleHost {

    val applicationContext: Context

    /**
     * 应用是否在后台
     */
    val isAppBackground: Boolean
        get() {
            // Reports background unless some entry in ActivityManager's running-process list has
            // foreground importance; an empty list also yields background.
            val am = applicationContext
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (am.runningAppProcesses.size > 0) {
                for (process in am.runningAppProcesses) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false
                    }
                }
            }
            return true
        }

    val bundle: Bundle?

    fun registerMcAppCallbacks(listener: AppLifecycleCallbacks)

    fun unregisterMcAppCallbacks(listener: AppLifecycleCallbacks)
}
