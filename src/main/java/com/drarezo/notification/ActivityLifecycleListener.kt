/*
 * Marks a chat session as read in the background when an activity resumes with the refreshUnread
 * flag in its intent. V5NotificationHelper registers this listener and sets that flag on the chat
 * and group-notice intents it builds. Only onActivityResumed does any work.
 */
package com.drarezo.notification

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drarezo.log.MLog

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        val intent = activity.intent
        //需要通知
        if (intent != null && intent.getBooleanExtra("refreshUnread", false)) {
            val sid = activity.intent.getStringExtra("sid")
            // The query and the event post run on an IO thread, success is ignored and errors are
            // only logged. The flag is not cleared here, so each later resume with the same intent
            // repeats the work.
            val single = Observable.fromCallable(SessionReadCallable(sid)).subscribeOn(Schedulers.io())
            single.subscribe({ }, { MLog.e(it) })
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
