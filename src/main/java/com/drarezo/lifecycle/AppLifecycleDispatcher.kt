/*
 * Turns activity create, start and stop events into startup, foreground and background callbacks
 * on the application object. The application object must implement AppLifecycleCallbacks, or the
 * event is dropped. State is one startup flag, two timestamps and a count of started activities,
 * all read and changed under a class lock so that concurrent events do not interleave. Exceptions
 * thrown by callbacks are logged, not rethrown.
 */
package com.drarezo.lifecycle

import android.content.Context
import android.os.Bundle
import com.drarezo.log.MLog

object AppLifecycleDispatcher {

    private var startupDispatched = false

    private var lastStartTime = 0L
    private var lastStopTime = 0L

    private var foregroundCount = 0

    const val CREATE_EVENT = "create"
    const val START_EVENT = "start"
    const val STOP_EVENT = "stop"

    fun dispatch(context: Context, method: String, arg: String?, extras: Bundle?): Bundle? {
        val callbacks = (context.applicationContext as? AppLifecycleCallbacks) ?: return null
        synchronized(AppLifecycleDispatcher::class.java) {
            when (method) {
                CREATE_EVENT -> { // onCreate
                    if (!startupDispatched) {
                        startupDispatched = true
                        runCatching { callbacks.onAppStartup() }.onFailure { MLog.e(it) }
                    }
                }
                START_EVENT -> {
                    // Only a start from a count of zero fires foreground: A starts (0→1, fires), B
                    // starts (1→2), A stops (2→1), B stops (1→0, fires background with the time
                    // since A's start).
                    if (foregroundCount == 0) {
                        lastStartTime = System.currentTimeMillis()
                        runCatching { callbacks.onAppForeground(arg!!, if (lastStopTime > 0) System.currentTimeMillis() - lastStopTime else 0) }
                                .onFailure { MLog.e(it) }
                    }
                    foregroundCount++
                }
                STOP_EVENT -> {
                    foregroundCount--
                    if (foregroundCount == 0) {
                        lastStopTime = System.currentTimeMillis()
                        runCatching { callbacks.onAppBackground(if (lastStartTime > 0) System.currentTimeMillis() - lastStartTime else 0) }
                                .onFailure { MLog.e(it) }
                    }
                }
            }
        }
        return null

    }
}
