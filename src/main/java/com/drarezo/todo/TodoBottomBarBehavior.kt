package com.drarezo.todo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * The behaviour of the to-do list's bottom bar (set in its layout): hidden below the screen's
 * edge until select mode slides it up.
 */
class TodoBottomBarBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        if (child.visibility != View.VISIBLE) {
            child.translationY = child.height.toFloat()
        }
        return true
    }

    fun slideUp(child: View) {
        child.visibility = View.VISIBLE
        child.animate().translationY(0f).setDuration(DURATION).start()
    }

    fun slideDown(child: View) {
        child.animate().translationY(child.height.toFloat()).setDuration(DURATION)
            .withEndAction { child.visibility = View.GONE }.start()
    }

    companion object {
        private const val DURATION = 200L
    }
}
