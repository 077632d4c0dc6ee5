/*
 * Lets a view pass its touch events to a GestureDetector, which calls back this listener's
 * overridable gesture methods; the detector is created on the first touch.
 */
package com.drarezo.session.chat

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class GestureListener(context: Context) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {
    private val gestureDetector by lazy {
        GestureDetector(context, this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
