/*
 * Registers as the application's activity lifecycle callbacks and forwards each activity event to
 * every registered LifecycleCallback. Each forwarded event carries a flag that is true only the
 * first time that event type is seen for the activity's hash code. A weak map of started,
 * not-yet-stopped activities detects foreground and background transitions, which become extra
 * onActivityForeground and onActivityBackground calls. Listener changes and snapshots lock the
 * object's monitor. Listeners are invoked on a copy, outside the lock, so they may add or remove
 * listeners while being notified. No events arrive until register has been called with the
 * Application.
 */
package us.zoom.apm

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import java.util.WeakHashMap
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.LifecycleCallback
import us.zoom.proguard.LifecycleModule

@SuppressLint("NewApi")
public object ZMActivityLifecycleMonitor : LifecycleModule, ActivityLifecycleCallbacks {
    private const val TAG = "ZMApmLifecycleMonitor"
    private val LOCK = Any()

    /**
     * Weak keys let activities that are garbage collected drop out of the map; the values only
     * need to be non-null.
     */
    private val activityTokens = WeakHashMap<Activity, Any>()

    /**
     * Keyed by activity hashCode, this records which event types have already been dispatched;
     * onActivityDestroyed removes the entry.
     */
    private val activityEvents = mutableMapOf<Int, MutableMap<Lifecycle.Event, Boolean>>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val callbacks = mutableListOf<LifecycleCallback>()

    /**
     * Starts true, so the very first started activity is reported as a foreground transition.
     */
    private var isBackground = true

    override fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun unregister(app: Application) {
        app.unregisterActivityLifecycleCallbacks(this)
    }

    override val name: String
        get() = "LifecycleMonitor"
    override val version: Int
        get() = 1

    @Synchronized
    public fun addCallback(callback: LifecycleCallback) {
        // Duplicates are ignored, so a listener receives each event once.
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    @Synchronized
    public fun removeCallback(callback: LifecycleCallback) {
        callbacks.remove(callback)
    }

    private fun notifyCallbacks(action: (LifecycleCallback) -> Unit) {
        // The copy lets callbacks change the listener list mid-dispatch without a
        // ConcurrentModificationException, and no callback runs while the lock is held.
        val callbacks = mutableListOf<LifecycleCallback>()
        synchronized(this) {
            callbacks.addAll(this@ZMActivityLifecycleMonitor.callbacks)
        }
        for (callback in callbacks) {
            action(callback)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_CREATE) { callback, firstCall ->
            callback.onActivityCreated(activity, savedInstanceState, firstCall)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_PAUSE) { callback, firstCall ->
            callback.onActivityPaused(activity, firstCall)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_RESUME) { callback, firstCall ->
            callback.onActivityResumed(activity, firstCall)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val activitiesEmpty = putActivityAndWasEmpty(activityTokens, activity)
        // The first started activity, or one started after going to the background, brings the app to the foreground.
        val wasBackground = activitiesEmpty || isBackground
        if (wasBackground) {
            isBackground = false
        }
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_START) { callback, firstCall ->
            callback.onActivityStarted(activity, firstCall)
            logMessage("onActivityStarted: $activity to $callback isEmpty:$wasBackground")
            if (wasBackground) {
                callback.onActivityForeground(activity)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val activitiesEmpty = removeActivityAndCheckEmpty(activityTokens, activity)
        // True only when the stopped activity was the last started one: after A and B start,
        // stopping A leaves B, and stopping B then empties the map.
        if (activitiesEmpty) {
            isBackground = true
        }
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_STOP) { callback, firstCall ->
            callback.onActivityStopped(activity, firstCall)
            // Each listener gets onActivityStopped before onActivityBackground.
            if (activitiesEmpty) {
                callback.onActivityBackground()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears per-activity state so neither map keeps entries for destroyed activities.
        activityEvents.remove(activity.hashCode())
        activityTokens.remove(activity)
        notifyCallbacks {
            it.onActivityDestroyed(activity)
        }
    }

    private fun dispatchLifecycleEvent(
        activity: Activity,
        event: Lifecycle.Event,
        action: (LifecycleCallback, Boolean) -> Unit
    ) {
        val activityHashCode = activity.hashCode()
        val events =
            activityEvents.getOrPut(activityHashCode) {
                HashMap<Lifecycle.Event, Boolean>()
            }
        val getEvent = events.get(event)
        // For a first ON_RESUME, the flag is stored and true is passed; every later ON_RESUME for
        // the same hash code passes false.
        val result = if (getEvent == true) false else {
            events[event] = true
            true
        }
        notifyCallbacks {
            action(it, result)
        }
    }

    private fun removeActivityAndCheckEmpty(map: WeakHashMap<Activity, Any>, activity: Activity): Boolean {
        map.remove(activity)
        // Emptiness is checked after removal, so a true result means no started activity remains.
        return map.isEmpty()
    }

    private fun putActivityAndWasEmpty(map: WeakHashMap<Activity, Any>, activity: Activity): Boolean {
        // Emptiness is read before insertion, so a true result means this is the only started
        // activity.
        val activitiesEmpty = map.isEmpty()
        // LOCK serves only as a non-null placeholder value here.
        map[activity] = LOCK
        return activitiesEmpty
    }

    private fun logMessage(message: String) {
        ZMLog.i(TAG, message)
    }

    // No-op hooks.
    public fun initialize() {
    }

    public fun start() {
    }

    public fun stop() {
    }
}
