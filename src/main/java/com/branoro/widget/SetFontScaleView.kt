/*
 * Draws a horizontal font-size slider: a baseline with max + 1 evenly spaced ticks and a circle
 * marking the selected tick. onSizeChanged builds the tick list that onDraw and the touch handlers
 * index, so the view must be sized before it draws or is touched. A press on the circle starts a
 * drag; otherwise a short tap selects a tick within 30 px. On every release currPosition is
 * reported to the listener.
 */
package com.branoro.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.branoro.connect.R
import kotlin.math.abs

class SetFontScaleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var defaultCircleBorderWidth = 0
    private var defaultLineWidth = 0
    private val defaultLineColor = Color.rgb(33, 33, 33)
    private var lineColor = 0
    /**
     * 线的大小
     */
    private var lineWidth = 0
    /**
     * Counts intervals, not ticks: 5 gives 6 points.
     */
    private val defaultMax = 5
    /**
     * -0x1 is 0xFFFFFFFF, opaque white.
     */
    private val defaultCircleColor = -0x1
    private var max = defaultMax
    /**
     * 外层圆的线颜色
     */
    private var circleBorderColor = 0

    /**
     * 外层圆的线宽
     */
    private var circleBorderWidth = 0
    /**
     * 默认的小圆半径
     */
    private var defaultCircleRadius = 0
    private var circleColor = 0
    /**
     * 小球的Y坐标
     */
    private var circleY = 0f
    /**
     * 当前小球 X坐标
     *
     */
    private var currentX = 0f
    /**
     * 当前的位置，默认值是默认的位置
     */
    var currPosition = 0
    /**
     * 小球的X坐标
     */
    private var circleX = 0f
    /**
     * 小圆半径
     */
    private var circleRadius = 0
    /**
     * True only during a drag that began on the circle; it makes onDraw follow currentX instead of
     * the selected tick.
     */
    private var canMove = false
    /**
     * 线的高度
     */
    private var lineHeight = 0
    /**
     * 默认的位置
     */
    private var defaultPosition = 0
    /**
     * Tick centres, rebuilt in onSizeChanged; the list is empty until the first size change.
     */
    private val points = mutableListOf<Point>()
    /**
     * 点与点之间的间距
     */
    private var itemWidth = 0
    /**
     * X of the last press, used on release to tell a tap (under 30 px of travel) from a drag;
     * reset to 0 after each release.
     */
    var downX = 0f
    /**
     * 画圆圈的paint
     */
    private lateinit var mCirclePaint: Paint
    /**
     * 画圆边的paint
     */
    private lateinit var mCircleBorderPaint: Paint
    private lateinit var mLinePaint: Paint
    private var onPointResultListener: OnPointResultListener? = null

    init {
        init(context, attrs)
    }

    /**
     * 找到离抬起位置最近的点
     */
    private fun getNearestPoint(onUpX: Float): Point? {
        // Returns the first point within half an item width and sets currPosition as a side
        // effect. itemWidth / 2 uses integer division, so 101 gives 50. When null is returned,
        // currPosition is unchanged.
        val size = points.size
        for (i in 0 until size) {
            val point = points[i]
            if (abs(point.x - onUpX) < itemWidth / 2) {
                currPosition = i
                return point
            }
        }
        return null
    }

    /**
     * Defaults are set first so initCustomAttr overrides only the attributes present; the paints
     * are built afterwards so they use the final colours and widths.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        defaultLineWidth = dipToPx(context, 2f)
        defaultCircleBorderWidth = defaultLineWidth
        defaultCircleRadius = dipToPx(context, 35f)
        circleRadius = defaultCircleRadius
        lineColor = Color.rgb(33, 33, 33) //默认为黑色
        lineWidth = dipToPx(context, 2f)
        circleColor = -0x1
        val array = context.obtainStyledAttributes(attrs, R.styleable.SetFontScaleView)
        val n = array.indexCount
        // indexCount and getIndex visit only the attributes actually set, not every styleable
        // entry.
        for (i in 0 until n) {
            val attr = array.getIndex(i)
            initCustomAttr(attr, array)
        }
        array.recycle()
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mLinePaint!!.color = lineColor
        mLinePaint!!.style = Paint.Style.FILL_AND_STROKE
        mLinePaint!!.strokeWidth = lineWidth.toFloat()
        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mCirclePaint!!.color = circleColor
        mCirclePaint!!.style = Paint.Style.FILL //这里采用fill模式，通过外圆半径递进
        mCircleBorderPaint = Paint()
        mCircleBorderPaint!!.color = circleBorderColor
        mCircleBorderPaint!!.isAntiAlias = true
        mCircleBorderPaint!!.style = Paint.Style.STROKE
        mCircleBorderPaint!!.strokeWidth = circleBorderWidth.toFloat()
    }

    private fun initCustomAttr(attr: Int, array: TypedArray) {
        when (attr) {
            R.styleable.SetFontScaleView_circle_color -> circleColor = array.getColor(R.styleable.SetFontScaleView_circle_color, defaultCircleColor)
            R.styleable.SetFontScaleView_circle_border_color -> circleBorderColor = array.getColor(R.styleable.SetFontScaleView_circle_border_color, defaultLineColor)
            R.styleable.SetFontScaleView_circle_border_width -> circleBorderWidth =
                array.getDimensionPixelSize(attr, defaultCircleBorderWidth)
            R.styleable.SetFontScaleView_circle_radius -> circleRadius = array.getDimensionPixelSize(attr, defaultCircleRadius)
            R.styleable.SetFontScaleView_line_color -> lineColor = array.getColor(R.styleable.SetFontScaleView_line_color, defaultLineColor)
            R.styleable.SetFontScaleView_line_width -> lineWidth = array.getDimensionPixelSize(attr, defaultLineWidth)
            // max comes from point_size; a value of 0 would make the division in onSizeChanged
            // throw ArithmeticException.
            R.styleable.SetFontScaleView_point_size -> max = array.getInteger(attr, defaultMax)
        }
    }

    /**
     * 判断当前的点击位置是否处于Circle范围内
     */
    private fun isDownOnCircle(clickTouchX: Float): Boolean {
        // Only horizontal distance from the currently selected tick is checked; touch Y is
        // ignored. points[currPosition] throws if points is still empty.
        return abs(points[currPosition]?.x!! - clickTouchX) < circleRadius
    }

    /**
     * 验证 当前的x坐标是否正好在某个中点上
     */
    private fun isValidPoint(onUpX: Float): Point? {
        // Uses a fixed 30 px tolerance: with ticks at 35 and 101, a tap at 68 matches neither, so
        // nothing changes.
        var i = 0
        val size = points.size
        while (i < size) {
            val point = points[i]
            if (abs(point.x - onUpX) < 30) {
                currPosition = i
                return point
            }
            i++
        }
        return null
    }

    fun setOnPointResultListener(listener: OnPointResultListener?) {
        onPointResultListener = listener
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Baseline from the first to the last tick at mid-height, followed by a vertical mark
        // lineHeight above and below each tick.
        canvas.drawLine(
            points[0]?.x!!.toFloat(), (height / 2).toFloat(),
            points[points.size - 1]?.x!!.toFloat(), (height / 2).toFloat(), mLinePaint!!
        )
        for (point in points) {
            canvas.drawLine(
                point?.x!!.toFloat(), height / 2 - lineHeight.toFloat(),
                point?.x!!.toFloat(), height / 2 + lineHeight.toFloat(), mLinePaint!!
            )
        }
        if (canMove) {
            // Keeps the whole circle inside the view: width 400 and radius 35 limit X to 35..365.
            if (currentX < circleRadius) {
                currentX = circleRadius.toFloat()
            }
            if (currentX > width - circleRadius) {
                currentX = (width - circleRadius).toFloat()
            }
            circleX = currentX
        } else {
            // When not dragging, the circle snaps to the selected tick.
            circleX = points[currPosition]?.x!!.toFloat()
        }
        canvas.drawCircle(circleX, circleY, circleRadius.toFloat(), mCirclePaint!!)
        // Stroke is centred on its path, so shrinking the radius by half the stroke width lines
        // the stroke's outer edge up with the filled circle.
        canvas.drawCircle(circleX, circleY, (circleRadius - circleBorderWidth / 2).toFloat(), mCircleBorderPaint!!)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        circleY = (height / 2).toFloat()
        lineHeight = height / 4
        // Splits the width between two radius margins into max intervals: w 400, radius 35, max 5
        // gives 330 / 5 = 66, so the points are at 35, 101, 167, 233, 299 and 365. Integer
        // division can leave the last point slightly left of w - radius.
        itemWidth = (w - 2 * circleRadius) / max
        // 尺寸变化时重新计算所有点
        points.clear()
        var i = 0
        while (i <= max) {
            points.add(Point(circleRadius + i * itemWidth, height / 2))
            i++
        }
    }

    /**
     * Returning true for every event keeps the move and up events of the gesture coming to this
     * view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                canMove = isDownOnCircle(downX) // 计算是否在圆圈区域内
            }
            MotionEvent.ACTION_MOVE -> if (canMove) { // 如果可以move
                currentX = event.x
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // Cleared before canMove is reset, so the next draw uses points[currPosition]
                // rather than the finger position.
                currentX = 0f
                val onUpX = event.x
                if (canMove) { //  如果已经开始滑动的时候, 恰巧可以选到某个点
                    if (getNearestPoint(onUpX) != null) {
                        invalidate()
                    }
                } else if (abs(downX - onUpX) < 30) { // 滑动的距离不超过预设的数值
                    if (isValidPoint(onUpX) != null) {
                        invalidate()
                    }
                }
                // Called on every release, even when no tick matched and the selection is
                // unchanged.
                if (onPointResultListener != null) {
                    onPointResultListener!!.onPointResult(currPosition)
                }
                downX = 0f
                canMove = false
            }
        }
        return true
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed to setOnPointResultListener.
     */
    fun interface OnPointResultListener {
        fun onPointResult(position: Int)
    }

    companion object {
        /**
         * 将dip或dp值转换为px值，保证尺寸大小不变
         */
        fun dipToPx(context: Context, dipValue: Float): Int {
            // Adding 0.5 before truncating rounds to nearest: 35 dp at density 2.75 gives 96.25 +
            // 0.5 = 96.75, then 96.
            val scale = context.resources.displayMetrics.density
            return (dipValue * scale + 0.5f).toInt()
        }
    }
}
