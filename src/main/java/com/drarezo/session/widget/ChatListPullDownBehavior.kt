/*
 * A CoordinatorLayout behavior that lets a child view be pulled down past the view with id appbar
 * as the list is dragged down, then slides it back. onStartNestedScroll accepts only vertical
 * scrolls. onNestedPreScroll adds downward scroll into offset and translates the child by up to
 * the appbar's height, consuming that scroll. When the scroll stops, the child either starts
 * hiding at once or first eases to full height; hide then waits and slides it back to zero.
 * onTouchEvent cancels a running hide on a new touch down or during a nested scroll. The shared
 * state is offset, nestedScrolling and startHiding.
 */
package com.drarezo.session.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.goertek.im.R
import com.google.android.material.appbar.AppBarLayout

/**
 * 消息列表下拉时的layout跟随偏移
 */
class ChatListPullDownBehavior(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {
    /**
     * This is the running sum of the negative dy values, so it is zero or negative while pulling.
     * It is reset to 0 when a hide animation ends.
     */
    internal var offset = 0
    private var nestedScrolling = false
    /**
     * Set when a hide animation starts and cleared when one is cancelled; onTouchEvent cancels
     * only when this is set.
     */
    private var startHiding = false
    private var touchSlop = 0

    init {
        val configuration = ViewConfiguration.get(context)
        // Each scroll event must move more than this system touch slop to count as a pull.
        touchSlop = configuration.scaledTouchSlop
    }

    /**
     * Waits 1500 ms, then moves the child back to translationY 0 over 300 ms with an accelerating
     * curve.
     */
    private fun hide(view: View) {
        view.animate()
            .translationY(0f)
            .setDuration(300)
            .setStartDelay(1500)
            .setInterpolator(AccelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    startHiding = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Clearing offset makes the next pull start again from zero translation.
                    offset = 0
                }

                override fun onAnimationCancel(animation: Animator) {
                    startHiding = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            }).start()
    }

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        Log.i("Log", "onNestedFling")
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray
    ) {
        // The appbar is looked up on each call; if none is found, no scroll is consumed.
        val appBarLayout: LinearLayout? = coordinatorLayout.findViewById<AppBarLayout>(R.id.appbar)

        Log.i("Log", "dy:" + dy)
        if (appBarLayout != null) {
            // Only downward pulls (negative dy) larger than the slop are used; smaller or upward
            // moves reach the list unchanged.
            if (dy < 0 && Math.abs(dy) > touchSlop) {
                val bottom = appBarLayout.getHeight() + appBarLayout.getY()
                if (child.getY() < bottom) {
                    offset += dy
                    // The translation is capped at the appbar height. For example, with a height
                    // of 200 and two events of dy -30, offset is -60 and the translation is 60.
                    child.setTranslationY(Math.min(appBarLayout.getHeight(), -offset).toFloat())
                    // Reporting dy as consumed stops the list from also scrolling those pixels.
                    consumed[1] = dy
                }
            }
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int
    ): Boolean {
        nestedScrolling = (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
        return nestedScrolling
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View
    ) {
        val appBarLayout: LinearLayout? = coordinatorLayout.findViewById<AppBarLayout>(R.id.appbar)
        Log.i("Log", "onStopNestedScroll")
        nestedScrolling = false
        if (appBarLayout != null) {
            val bottom = appBarLayout.getHeight() + appBarLayout.getY()
            // Exact float equality means the child sits fully pulled out at the appbar's bottom
            // edge.
            if (child.getY() == bottom) {
                hide(child)
            } else if (child.getY() > appBarLayout.getY()) {
                // The duration scales with the distance left. For example, with appbar y 0, height
                // 200 and child y 150: (200 - 150) / 200 * 300 = 75 ms.
                val duration = (((appBarLayout.getHeight() + appBarLayout.getY() - child.getY()) * 1.0f
                        / (appBarLayout.getHeight() + appBarLayout.getY()) * 300).toInt())
                child.animate()
                    .translationY(appBarLayout.getHeight().toFloat())
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .setDuration(duration.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Once fully extended, the delayed slide-back is scheduled.
                            hide(child)
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    .setStartDelay(0)
                    .start()
            }
        }
    }

    override fun onTouchEvent(
        parent: CoordinatorLayout,
        child: View,
        ev: MotionEvent
    ): Boolean {
        // A new finger-down or an active nested scroll stops a hide that has started, so the child
        // stays where it is.
        if (ev.action == MotionEvent.ACTION_DOWN || nestedScrolling) {
            if (startHiding) {
                child.animate().cancel()
            }
        } else {
            val appBarLayout: LinearLayout? = parent.findViewById<AppBarLayout>(R.id.appbar)
            if (appBarLayout != null) {
                val bottom = appBarLayout.getHeight() + appBarLayout.getY()
                // Lifting or moving the finger with the child fully pulled out schedules the
                // slide-back.
                if (child.getY() == bottom) {
                    hide(child)
                }
            }
        }
        return super.onTouchEvent(parent, child, ev)
    }
}
