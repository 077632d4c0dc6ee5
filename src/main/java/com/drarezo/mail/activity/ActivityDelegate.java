/*
 * Wraps an activity and feeds its touch events to a GestureDetector backed by GestureSupport;
 * until setupGestureDetector has run, onDispatchTouchEvent drops every event it is given.
 */
package com.drarezo.mail.activity;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import gesture.GestureSupport;

/**
 * Shared behaviour of the mail activities: swipe gestures.
 */
public class ActivityDelegate {

    public interface GestureDetectorHost {
        void setupGestureDetector(GestureSupport.Listener listener);
    }

    private final Activity activity;
    private GestureDetector gestureDetector;

    private ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public static ActivityDelegate create(Activity activity) {
        return new ActivityDelegate(activity);
    }

    public void onDispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
    }

    public void setupGestureDetector(GestureSupport.Listener listener) {
        // Each call builds a new detector and replaces the previous one, so only the latest
        // listener receives gestures.
        gestureDetector = new GestureDetector(activity, new GestureSupport(activity, listener));
    }
}
