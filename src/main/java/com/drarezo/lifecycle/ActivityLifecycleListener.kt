/*
 * Forwards activity create, start and stop callbacks as lifecycle event names to
 * AppLifecycleDispatcher, which keeps the app-wide counters. In the process whose name equals the
 * package name, the dispatcher is called directly. In other processes, the event goes through the
 * AppLifecycleServiceProxy singleton, which binds AppLifecycleServiceNative, and that service's
 * stub calls the dispatcher. Resume, pause, save-state and destroy are ignored.
 */
package com.drarezo.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import com.drarezo.util.ProcessUtils

class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        dispatchActivityEvent(activity, AppLifecycleDispatcher.CREATE_EVENT)
    }

    override fun onActivityStarted(activity: Activity) {
        dispatchActivityEvent(activity, AppLifecycleDispatcher.START_EVENT)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        dispatchActivityEvent(activity, AppLifecycleDispatcher.STOP_EVENT)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * 主进程内直接分发，其他进程通过 AppLifecycleServiceProxy 转发
     */
    fun dispatchActivityEvent(activity: Activity, eventName: String){
        if (ProcessUtils.getProcessName(Process.myPid()) == activity.packageName){
            AppLifecycleDispatcher.dispatch(activity, eventName, activity::class.java.name, null)
        } else {
            // init builds the proxy only once, so calling it on every event is cheap and keeps
            // getInstance from failing.
            AppLifecycleServiceProxy.init(activity)
            AppLifecycleServiceProxy.getInstance().call(eventName, activity::class.java.name, null)
        }
    }
}
