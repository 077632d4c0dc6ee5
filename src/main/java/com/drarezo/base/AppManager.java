/*
 * Tracks the live activities through one lifecycle callback that init registers on the
 * Application. A created activity is appended, a resumed one moves to the end, and a destroyed one
 * is removed, so the last element is the most recently resumed or created. Each read and write of
 * the stack in this class holds the stack's lock. The finish helpers loop over a copy, so the
 * stack can change while they loop.
 */
package com.drarezo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the application and the stack of its live activities, oldest first, as the activity
 * lifecycle callbacks report them.
 */
public final class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static Application application;

    private AppManager() {
    }

    public static void init(@NonNull Application app) {
        // Calling init again with the same application returns early, so its callbacks are
        // registered once.
        if (application == app) return;
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                synchronized (activityStack) {
                    activityStack.add(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The resumed activity counts as the current one.
                synchronized (activityStack) {
                    // remove returns false for an activity that was never added, such as one
                    // created before init, so such an activity is not added here either.
                    if (activityStack.remove(activity)) activityStack.add(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                synchronized (activityStack) {
                    activityStack.remove(activity);
                }
            }
        });
    }

    @Nullable
    public static Context getContext() {
        return application;
    }

    @NonNull
    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /** A copy of the live activities, oldest first. */
    @NonNull
    public static List<Activity> getActivities() {
        synchronized (activityStack) {
            return new ArrayList<>(activityStack);
        }
    }

    @Nullable
    public static Activity currentActivity() {
        synchronized (activityStack) {
            // The last element can already be finishing; getTopActivity skips finishing
            // activities.
            return activityStack.isEmpty() ? null : activityStack.lastElement();
        }
    }

    @Nullable
    public static Activity getCurrentActivity() {
        return currentActivity();
    }

    /** The topmost activity that is not finishing. */
    @Nullable
    public static Activity getTopActivity() {
        synchronized (activityStack) {
            // Walks down from the top: for the stack A, B, C with C finishing, it returns B.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (!activity.isFinishing()) return activity;
            }
            return null;
        }
    }

    /** The activity right below the given one, or null. */
    @Nullable
    public static Activity getActivityBelow(Activity activity) {
        synchronized (activityStack) {
            int index = activityStack.indexOf(activity);
            // The index is -1 for an activity not in the stack and 0 for the oldest, and both give
            // null; for A, B, C, the activity below B is A.
            return index > 0 ? activityStack.get(index - 1) : null;
        }
    }

    /** The topmost live activity of that class, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getActivity(Class<T> cls) {
        synchronized (activityStack) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                // Only an exact class match counts; a subclass of cls does not.
                if (activity.getClass().equals(cls)) return (T) activity;
            }
            return null;
        }
    }

    public static void finishActivities(Class<?> cls) {
        for (Activity activity : getActivities()) {
            if (activity.getClass().equals(cls)) activity.finish();
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
    }

    /** Finishes every activity and ends the process. */
    public static void exitApp() {
        finishAllActivity();
        // The process is killed as soon as finish has been requested, without waiting for the
        // activities to be destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
