/*
 * Gesture listener that marks double taps as handled and leaves all other gestures at the
 * base-class defaults.
 */
package com.drarezo.viewer

import android.view.GestureDetector
import android.view.MotionEvent

internal class DoubleTapIgnoringListener : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        return true
    }
}
