/*
 * Paints its own bubble behind its vertical children. onMeasure adds the triangle's depth to the
 * width for directions 0 and 2, or to the height otherwise. onLayout shifts the children past the
 * triangle when it is on the left or top. onDraw fills the rounded box and the triangle as one
 * path with the paint. setBackgroundColor sets that paint's colour, so every setter only changes
 * fields and triggers a redraw or relayout.
 */
package com.drarezo.widget.menu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The popup menu's bubble: a rounded box in the background colour with a small triangle on one
 * side (direction 0 left, 1 top, 2 right, 3 bottom), moved along that side by the triangle offset
 * from its middle, so that it points at the menu's anchor.
 */
class MenuBubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val box = RectF()
    /**
     * This is the triangle's depth in pixels and also half its base. At density 2 the triangle is
     * 16 px deep and 32 px wide.
     */
    private val triangle = (8 * resources.displayMetrics.density).toInt()
    /**
     * In onDraw, any value other than 0, 1 or 2 is drawn as the bottom triangle.
     */
    private var direction = 1
    private var radius = 0
    private var triangleOffset = 0

    init {
        // A LinearLayout without a background skips onDraw, so this is needed for the bubble to be
        // painted.
        setWillNotDraw(false)
        orientation = VERTICAL
    }

    fun setDirection(direction: Int) {
        this.direction = direction
        // A layout pass is needed because the direction decides which dimension grows.
        requestLayout()
        invalidate()
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidate()
    }

    fun setTriangleOffset(offset: Int) {
        triangleOffset = offset
        invalidate()
    }

    /** The colour of the bubble; the view itself keeps no background. */
    override fun setBackgroundColor(color: Int) {
        // super is not called, so no background drawable is set. Until this is called, the bubble
        // is drawn in Paint's default black.
        paint.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val horizontal = direction == 0 || direction == 2
        // For example, children measured at 100x40 with a triangle of 16 give 100x56 for direction
        // 1 and 116x40 for direction 0.
        setMeasuredDimension(measuredWidth + if (horizontal) triangle else 0, measuredHeight + if (horizontal) 0 else triangle)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // For the right or bottom, the triangle lies beyond the children, so no shift is needed.
        val dx = if (direction == 0) triangle else 0
        val dy = if (direction == 1) triangle else 0
        if (dx != 0 || dy != 0) {
            for (i in 0 until childCount) {
                getChildAt(i).offsetLeftAndRight(dx)
                getChildAt(i).offsetTopAndBottom(dy)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val t = triangle.toFloat()
        // The box leaves out the strip that the triangle takes on its side.
        box.set(if (direction == 0) t else 0f, if (direction == 1) t else 0f, if (direction == 2) w - t else w, if (direction == 3) h - t else h)
        path.reset()
        path.addRoundRect(box, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
        // The offset moves the tip along the triangle's side: cx is used for top and bottom, cy
        // for left and right. For example, a width of 100 with an offset of -20 puts a top tip at
        // x 30.
        val cx = w / 2 + triangleOffset
        val cy = h / 2 + triangleOffset
        when (direction) {
            // Each triangle runs from the box's edge out to the view's edge, with its base
            // spanning twice the triangle's depth.
            0 -> { path.moveTo(box.left, cy - t); path.lineTo(0f, cy); path.lineTo(box.left, cy + t) }
            1 -> { path.moveTo(cx - t, box.top); path.lineTo(cx, 0f); path.lineTo(cx + t, box.top) }
            2 -> { path.moveTo(box.right, cy - t); path.lineTo(w, cy); path.lineTo(box.right, cy + t) }
            else -> { path.moveTo(cx - t, box.bottom); path.lineTo(cx, h); path.lineTo(cx + t, box.bottom) }
        }
        path.close()
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
