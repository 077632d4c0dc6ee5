/*
 * A vertical list that leaves scroll gestures to the PDF view in the first visible item while that
 * view can still scroll. It also stops intercepting touches while more than one finger is down. A
 * gesture detector checks each intercepted event against the child's scroll range, and isLock
 * records whether a second finger is down.
 */
package com.drarezo.session.viewer

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R

class PdfRecyclerView : RecyclerView {

    private val mGestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return childViewCanScroll(distanceY)
        }
    })

    var isLock = false

    /**
     * Returns whether the first visible item's viewer_pdf_view can scroll by distanceY truncated
     * to an int. With no LinearLayoutManager, or no such view, it defaults to true, which leaves
     * the gesture with the child.
     */
    private fun childViewCanScroll(distanceY: Float): Boolean {
        var canScroll = true
        if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val child = linearLayoutManager
            .findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition())
            val view = child?.findViewById<View>(R.id.viewer_pdf_view)
            view?.let {
                canScroll=it.canScrollVertically(distanceY.toInt())
            }
        }
        return canScroll
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Sets the lock when a second pointer goes down and clears it when the last finger lifts, for
     * every event dispatched to this view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val isAction = ev?.actionMasked
        when (isAction) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                isLock = true
            }
            MotionEvent.ACTION_UP -> isLock = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                isLock = true
            }
            MotionEvent.ACTION_UP -> isLock = false
        }

        val result = mGestureDetector.onTouchEvent(e)
        // Returning false keeps the gesture with the child during a pinch or while the child can
        // still scroll; only in other cases does the default intercept logic decide.
        if (isLock || (this.adapter?.itemCount == 1 && result))
            return false
        return if (result) {
            false
        } else super.onInterceptTouchEvent(e)
    }
}
