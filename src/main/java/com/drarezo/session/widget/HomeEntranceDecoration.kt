/*
 * Reserves and paints the header's dividers: getItemOffsets widens each item except the adapter's
 * last by the divider's intrinsic width on its right, and onDraw fills that gap beside the child.
 * A null divider reserves no space and draws nothing.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The divider drawn between the header's entrances, at the right of each but the last. */
class HomeEntranceDecoration(context: Context, private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, if (last || divider == null) 0 else divider.intrinsicWidth, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        // Iterates over the children attached on screen, not adapter positions, and skips the last
        // attached child.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val left = child.right
            drawable.setBounds(left, child.top, left + drawable.intrinsicWidth, child.bottom)
            drawable.draw(c)
        }
    }
}
