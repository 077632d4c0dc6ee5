/*
 * Connects the host app's activity and app-level lifecycle events to a float window that lives
 * behind AppBrandContentProvider. It does this by sending named actions through
 * AppBrandContentProvider.call. Constructing an instance registers it for both kinds of callback,
 * so no further setup is needed. When a splash or login screen is created, it may end the ":tools"
 * task and resets the stored task state. On each resume it decides whether to show or hide the
 * window, and pausing or going to the background hides it. At startup it stores the logged-in
 * empId and asks the provider to save the recent task.
 */
package com.drarezo.appbrand

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.drarezo.base.AppManager
import com.drarezo.base.BaseApplication
import com.drarezo.lifecycle.AppLifecycleCallbacks
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.activity.LoginActivity
import com.drarezo.start.activity.SplashActivity
import com.drarezo.start.bean.LockBean
import com.drarezo.util.McPreferences

class AppBrandRemoteLifecycleCallbacks(val context: BaseApplication) : Application.ActivityLifecycleCallbacks, AppLifecycleCallbacks {
    init {
        context.registerActivityLifecycleCallbacks(this)
        context.registerMcAppCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is SplashActivity  || activity is LoginActivity) {
            // Any failure in the system service lookup or the preference writes is caught and
            // dropped, so activity creation still goes ahead.
            runCatching {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                // Exit the running task when a ":tools" process is alive
                am?.runningAppProcesses?.run {
                    for (appProcess in this) {
                        // The match is case-sensitive, and a null process name becomes empty and
                        // never matches; break means exitTask is sent at most once even if several
                        // processes match.
                        if (appProcess?.processName.orEmpty().contains(":tools",false)) {
                            AppBrandContentProvider.call(activity, "exitTask", null, null)
                            break
                        }
                    }
                }
                val preferences = McPreferences.newInstance(
                    "AppBrandUI",
                    2
                )
                // These resets run whether or not a ":tools" process was found.
                preferences.putInt("taskState", 0)
                preferences.putString("recentTaskName", "")
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        val isFullscreen = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
        val isImmersive = (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0
        val forceHide = activity.intent.getBooleanExtra("forceHide", false)
        // Any one of the three conditions hides the window; for example, an activity with
        // FLAG_FULLSCREEN hides it even when LockBean is unlocked.
        val action = if (isFullscreen || isImmersive || forceHide) {
            "hideFloatWindow"
        } else {
            // Only when no hide condition applies is the lock state checked, and the window is
            // shown only when unlocked.
            if (!LockBean.getInstance(activity).isLock)
                "showFloatWindow"
            else
                "hideFloatWindow"
        }
        AppBrandContentProvider.call(activity, action, null, null)
    }

    override fun onActivityPaused(activity: Activity) {
        // The window is hidden only when AppManager.currentActivity() now returns some other
        // activity.
        if (AppManager.currentActivity() != activity) {
            AppBrandContentProvider.call(activity, "hideFloatWindow", null, null)
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onAppForeground(className: String, startTimeMillis: Long) {
    }

    override fun onAppBackground(endTimeMillis: Long) {
         // The application context is used here because no activity is involved in this callback.
         AppBrandContentProvider.call(context, "hideFloatWindow", null, null)
    }

    override fun onAppStartup() {
        MucSdk.regAuthCallback(object : MucAuthListener {
            override fun onLoginSuccess(loginInfo: LoginInfo?) {
                val preferences = McPreferences.newInstance(
                    "AppBrandUI",
                    2
                )
                // A null loginInfo or missing empId stores an empty string; login failure and
                // logout leave the stored value unchanged.
                preferences.putString("empId", loginInfo?.userInfo?.empId.orEmpty())
            }

            override fun onLoginFail(err: Throwable?) = Unit

            override fun onLogout() = Unit

        }, null)
        AppBrandContentProvider.call(context, "saveRecentTask", null, null)
    }
}
