/*
 * Draws black hairline grid lines around RecyclerView cells and reserves extra space below the
 * last row. getItemOffsets gives only the cells in the final row a bottom offset equal to the
 * height of the theme's listDivider. onDraw then draws a top line at each row start, right-side
 * separators between cells, and, for last-row cells, a bottom line plus a right line stretched
 * half the divider height into that offset. totalCount is fixed at construction.
 */
package com.drarezo.dev

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.util.ScreenUtils
import com.branoro.utils.Util

class DevGridDecoration(var context: Context, var column: Int,var totalCount:Int) : RecyclerView.ItemDecoration() {

    var attrs = intArrayOf(android.R.attr.listDivider)
    var divider: Drawable? = null
    var isAllScreen = false

    init {
        // The theme's android:listDivider drawable is read only for its intrinsic height; the
        // drawable itself is never drawn.
        val a = context.obtainStyledAttributes(attrs)
        divider = a.getDrawable(0)
        a.recycle()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val childLayoutPosition = parent.getChildLayoutPosition(view)
        // Example with 12 items in 5 columns: el is 2, so positions 10 and 11 give tx values of 2
        // and 1 and get the offset, while position 9 gives tx 3 and does not. With 10 items, el is
        // 0, and positions 5 to 9 qualify through tx <= column.
        val el = totalCount % column
        val tx = totalCount - childLayoutPosition
        var intrinsicHeight: Int
        // Only the last row gets a bottom offset
        intrinsicHeight = if (tx <= el || (tx <= column && el == 0)) {
            divider!!.intrinsicHeight
        } else {
            0
        }
        outRect.set(0, 0, 0, intrinsicHeight)
    }


    private fun drawLine(parent: RecyclerView, canvas: Canvas) {
        val paint = Paint();
        paint.color = ContextCompat.getColor(context, R.color.black)
        paint.strokeWidth = Util.dip2px(context, 0.5f).toFloat()
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val left = child.x
            val top = child.y
            val right = left + child.width
            val bottom = top + child.height

            // Row starts and row ends come from the index among attached children, not from the
            // adapter position.
            if (i % column == 0) {
                canvas.drawLine(
                    parent.getChildAt(i).x,
                    parent.getChildAt(i).y,
                    ScreenUtils.getScreenWidth(context).toFloat(),
                    parent.getChildAt(i).y,
                    paint
                )
            }
            if ((i + 1) % column != 0) {
                canvas.drawLine(right, top, right, bottom, paint)
            }

            val el = totalCount % column
            val yl = totalCount - parent.getChildLayoutPosition(child)

            if (divider == null) {
                continue
            }
            val intrinsicHeight = divider!!.intrinsicHeight
            // isAllScreen decides whether a last-row bottom line runs to the screen's right edge
            // or stops at the cell's right edge.
            if (isAllScreen) {
                if (yl <= el || (yl <= column && el == 0)) {
                    canvas.drawLine(left, bottom, ScreenUtils.getScreenWidth(context).toFloat(), bottom, paint)
                    canvas.drawLine(right, top, right, bottom + divider?.intrinsicHeight!! / 2, paint)
                }
            } else {
                if (yl <= el || (yl <= column && el == 0)) {
                    canvas.drawLine(left, bottom, right, bottom, paint)
                    canvas.drawLine(right, top, right, bottom + divider?.intrinsicHeight!! / 2, paint)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        drawLine(parent, canvas)
    }

    fun isAllScreen(isAllScreen: Boolean) {
        this.isAllScreen = isAllScreen
    }
}
