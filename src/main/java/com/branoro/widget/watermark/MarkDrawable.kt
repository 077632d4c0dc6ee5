/*
 * Renders one watermark string as a single text cell whose size and baseline are measured once,
 * when the object is constructed. The constructor runs setUpPaint, which fills the paint, the cell
 * rectangle and the baseline. draw then uses those values. The intrinsic size getters report the
 * cell, so a caller can size a bitmap to it.
 */
package com.branoro.widget.watermark

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint

import com.drarezo.log.MLog

/**
 * 水印drawable用于绘制水印文字
 */
class MarkDrawable(
        var mMarkStr: String,
        var mTextColor: Int,
        var mTextSize: Int,
        var mInsetWidth: Int,
        var mInsetHeight: Int) : Drawable() {
    private var mPaint: TextPaint? = null
    private var mBoundRect: RectF? = null
    private var mBaseline: Float = 0.toFloat()

    /**
     * Defaults are text size 26, horizontal gap 240 and vertical gap 150. These are raw pixels,
     * given as they are to the paint and the rectangle.
     */
    constructor(mMarkStr: String) : this(mMarkStr, 0xFF010101.toInt(), 26, 240, 150)

    init {
        setUpPaint()
    }

    /**
     * 预计算绘制文字所有需要的数据
     */
    private fun setUpPaint() {
        mPaint = TextPaint()
        mPaint!!.textSize = mTextSize.toFloat()
        mPaint!!.isAntiAlias = true
        mPaint!!.color = mTextColor

        //计算水印文字宽度
        val width = mPaint!!.measureText(mMarkStr, 0, mMarkStr.length)

        //计算水印文字绘制区域
        val rect = Rect()
        mPaint!!.getTextBounds(mMarkStr, 0, mMarkStr.length, rect)

        //先确定矩形，然后再计算绘制基准线，这里矩形总宽度等于文字宽度加水平间距
        val w = width + mInsetWidth
        // The cell is the advance width plus the horizontal gap, by the ink height plus the
        // vertical gap. For text 100 px wide and 20 px high, the default gaps give a cell of 340
        // by 170.
        val h = rect.height() + mInsetHeight

        //设置绘制矩形
        mBoundRect = RectF()
        // The baseline is taken from the centre of this rectangle. With font top -28 and bottom 7,
        // the offset is 35 / 2 - 7 = 10.5, so in a cell 170 high the baseline is 85 + 10.5 = 95.5.
        // This centres the font's full height vertically.
        mBoundRect!!.set(0f, 0f, w, h.toFloat())

        //计算绘制基线
        val fontMetrics = mPaint!!.fontMetrics

        //文字区域到基线的高度
        val offset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        //获得基准线Y值位置
        mBaseline = mBoundRect!!.centerY() + offset
        MLog.i("MarkDrawable mBaseline:" + mBaseline + " fontMetrics:" + fontMetrics)
    }

    /**
     * Text starts at x 0 whatever the bounds are, so the whole horizontal gap lies to the right of
     * the text. Later changes to the size, color or gap properties leave the paint and cell as
     * they were measured, while a new mMarkStr is drawn as it is.
     */
    override fun draw(canvas: Canvas) {
        if (mPaint != null) {
            canvas.drawText(this.mMarkStr, 0f, mBaseline, mPaint!!)
        }
    }

    override fun setAlpha(alpha: Int) {
        if (mPaint != null) {
            mPaint!!.alpha = alpha
        }
    }

    override fun setColorFilter(cf: ColorFilter?) {
        if (mPaint != null) {
            mPaint!!.colorFilter = cf
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * The width is truncated to whole pixels and is 0 only if no rectangle exists, which does not
     * happen after init.
     */
    override fun getIntrinsicWidth(): Int {
        val boundRect = mBoundRect
        return if (boundRect != null) boundRect.width().toInt() else 0
    }

    override fun getIntrinsicHeight(): Int {
        val boundRect = mBoundRect
        return if (boundRect != null) boundRect.height().toInt() else 0
    }
}
