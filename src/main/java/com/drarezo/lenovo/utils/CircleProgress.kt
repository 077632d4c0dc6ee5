/*
 * Draws a circular ring whose look depends on a status that the public methods set, and each of
 * those methods calls invalidate(). When paused it shows a full ring with two vertical bars. In
 * the error state it shows a ring with a filled up or down arrow, or a grey ring with an X. While
 * playing it shows a background ring, a clockwise arc starting at 12 o'clock and a percentage
 * label. onMeasure computes the stroke widths, the bounding oval and every point that onDraw
 * reads, so the view must be measured before it is drawn.
 */
package com.drarezo.lenovo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.branoro.connect.R

/**
 * 圆形进度条
 */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * status holds 0, 1 or -1. The error types are passed to error(). Only -3 and -4 get their own
     * arrow drawing, and -2 or any other value falls through to the X drawing.
     */
    companion object {
        const val STATUS_PLAYING = 0
        const val STATUS_PAUSED = 1
        const val STATUS_ERROR = -1
        const val ERROR_TYPE_UNABLE = -2
        const val ERROR_TYPE_UPLOAD = -3
        const val ERROR_TYPE_DOWNLOAD = -4
    }

    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var radius: Float = 0.toFloat()
    private var centerX: Float = 0.toFloat()
    private var centerY: Float = 0.toFloat()
    /**
     * Starts as paused, so a new view shows the ring with bars until play(), setProgress() or
     * error() runs.
     */
    var status: Int = STATUS_PAUSED
        private set
    /** 进度条角度  */
    private var progressAngle: Float = 0.toFloat()
    /** 中间显示文本  */
    private var progressText: String = "0%"
    /**
     * The three ring paints are strokes with round caps, and their width is only set in onMeasure,
     * so before measuring they draw with the default width.
     */
    private val bgCirclePaint: Paint
    private val progressCirclePaint: Paint
    private val errorCirclePaint: Paint
    private val textPaint: Paint
    private val errorTextPaint: Paint
    private val trianglePaint: Paint
    /**
     * Stays null until the first onMeasure. onDraw dereferences it with !! in every branch, so
     * drawing needs a prior measure pass.
     */
    private var rectF: RectF? = null
    private val bgCircleColor: Int
    /** 进度条颜色  */
    private val progressColor: Int
    private val errorColor: Int
    /**
     * Endpoints of the two vertical bars in the paused state: A to C is the left bar and B to D
     * the right bar.
     */
    private var pointA: FloatArray? = null
    private var pointB: FloatArray? = null
    private var pointC: FloatArray? = null
    private var pointD: FloatArray? = null
    /**
     * Set to halfSize in onMeasure, so each bar is half the shorter side long.
     */
    private var triangleLength: Float = 0.toFloat()
    private var destRect: Rect? = null
    /**
     * Outline of the download arrow, traced in order P1 to P7 and closed: left wing, lower tip,
     * right wing, then the shaft up to one fifth of the height and back.
     */
    private var downArrowP1: FloatArray? = null
    private var downArrowP2: FloatArray? = null
    private var downArrowP3: FloatArray? = null
    private var downArrowP4: FloatArray? = null
    private var downArrowP5: FloatArray? = null
    private var downArrowP6: FloatArray? = null
    private var downArrowP7: FloatArray? = null
    /**
     * Outline of the upload arrow, a vertical mirror of the download arrow with its tip at one
     * fifth of the height.
     */
    private var upArrowP1: FloatArray? = null
    private var upArrowP2: FloatArray? = null
    private var upArrowP3: FloatArray? = null
    private var upArrowP4: FloatArray? = null
    private var upArrowP5: FloatArray? = null
    private var upArrowP6: FloatArray? = null
    private var upArrowP7: FloatArray? = null

    /** 进度条进度  */
    private var progress: Int = 0
    /**
     * Only read by onDraw while status is STATUS_ERROR. pause(), play() and setProgress() leave it
     * as it was.
     */
    var errorType: Int = 0
        private set

    init {
        // Color attributes are read by index: 0 is the background, 1 the error color and 2 the
        // progress color. Each falls back to a resource color when the attribute is absent.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SDCircleProgress)
        bgCircleColor = array.getColor(0, context.resources.getColor(com.goertek.im.R.color.sd_circle_progress_bg))
        progressColor = array.getColor(2, context.resources.getColor(com.goertek.im.R.color.sd_circle_progress))
        errorColor = array.getColor(1, context.resources.getColor(com.goertek.im.R.color.sd_circle_progress_error))
        array.recycle()

        bgCirclePaint = Paint()
        bgCirclePaint.color = bgCircleColor
        bgCirclePaint.style = Paint.Style.STROKE
        bgCirclePaint.isAntiAlias = true
        bgCirclePaint.strokeCap = Paint.Cap.ROUND

        progressCirclePaint = Paint()
        progressCirclePaint.color = progressColor
        progressCirclePaint.style = Paint.Style.STROKE
        progressCirclePaint.isAntiAlias = true
        progressCirclePaint.strokeCap = Paint.Cap.ROUND

        errorCirclePaint = Paint()
        errorCirclePaint.color = errorColor
        errorCirclePaint.style = Paint.Style.STROKE
        errorCirclePaint.isAntiAlias = true
        errorCirclePaint.strokeCap = Paint.Cap.ROUND

        textPaint = Paint()
        textPaint.color = progressColor
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER

        errorTextPaint = Paint()
        errorTextPaint.color = errorColor
        errorTextPaint.isAntiAlias = true
        errorTextPaint.textAlign = Paint.Align.CENTER

        trianglePaint = Paint()
        trianglePaint.color = progressColor
        trianglePaint.style = Paint.Style.FILL
        trianglePaint.isAntiAlias = true
    }

    /**
     * 显示错误
     *
     * @param errorType 错误类型：-3：上传；-4：下载；其他（如-2）：无法播放
     */
    fun error(errorType: Int) {
        status = STATUS_ERROR
        this.errorType = errorType
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (status == STATUS_PAUSED) {
            // Paused rings use the progress color, not the background color.
            canvas.drawArc(rectF!!, 0f, 360f, false, progressCirclePaint)

            val path = Path()
            // moveTo before each lineTo makes the bars two separate stroked segments. With a
            // 100×100 view, A is about (36.7, 25), B about (80.0, 25), C (36.7, 75) and D (80.0,
            // 75).
            path.moveTo(pointA?.get(0) ?: 0f, pointA?.get(1) ?: 0f)
            path.lineTo(pointC?.get(0) ?: 0f, pointC?.get(1) ?: 0f)
            path.moveTo(pointB?.get(0) ?: 0f, pointB?.get(1) ?: 0f)
            path.lineTo(pointD?.get(0) ?: 0f, pointD?.get(1) ?: 0f)
            path.close()

            canvas.drawPath(path, progressCirclePaint)
        } else if (status == STATUS_ERROR) {
            val path = Path()
            // The upload and download cases draw a progress-colored ring and a filled arrow. Every
            // other error type draws a background-colored ring and a cross.
            when (errorType) {
                ERROR_TYPE_UPLOAD -> {
                    canvas.drawArc(rectF!!, 0f, 360f, false, progressCirclePaint)
                    path.moveTo(upArrowP1?.get(0) ?: 0f, upArrowP1?.get(1) ?: 0f)
                    path.lineTo(upArrowP2?.get(0) ?: 0f, upArrowP2?.get(1) ?: 0f)
                    path.lineTo(upArrowP3?.get(0) ?: 0f, upArrowP3?.get(1) ?: 0f)
                    path.lineTo(upArrowP4?.get(0) ?: 0f, upArrowP4?.get(1) ?: 0f)
                    path.lineTo(upArrowP5?.get(0) ?: 0f, upArrowP5?.get(1) ?: 0f)
                    path.lineTo(upArrowP6?.get(0) ?: 0f, upArrowP6?.get(1) ?: 0f)
                    path.lineTo(upArrowP7?.get(0) ?: 0f, upArrowP7?.get(1) ?: 0f)
                    path.close()
                    // trianglePaint fills the closed outline, and its CornerPathEffect rounds the
                    // arrow corners.
                    canvas.drawPath(path, trianglePaint)
                }
                ERROR_TYPE_DOWNLOAD -> {
                    canvas.drawArc(rectF!!, 0f, 360f, false, progressCirclePaint)
                    path.moveTo(downArrowP1?.get(0) ?: 0f, downArrowP1?.get(1) ?: 0f)
                    path.lineTo(downArrowP2?.get(0) ?: 0f, downArrowP2?.get(1) ?: 0f)
                    path.lineTo(downArrowP3?.get(0) ?: 0f, downArrowP3?.get(1) ?: 0f)
                    path.lineTo(downArrowP4?.get(0) ?: 0f, downArrowP4?.get(1) ?: 0f)
                    path.lineTo(downArrowP5?.get(0) ?: 0f, downArrowP5?.get(1) ?: 0f)
                    path.lineTo(downArrowP6?.get(0) ?: 0f, downArrowP6?.get(1) ?: 0f)
                    path.lineTo(downArrowP7?.get(0) ?: 0f, downArrowP7?.get(1) ?: 0f)
                    path.close()
                    canvas.drawPath(path, trianglePaint)
                }
                else -> {
                    canvas.drawArc(rectF!!, 0f, 360f, false, bgCirclePaint)
                    // The two diagonals run between the points at one third and two thirds of the
                    // width and height. On a 90×90 view they cross at (45, 45) from (30, 30) to
                    // (60, 60).
                    canvas.drawLine(mWidth * 1.0f / 3, mHeight * 1.0f / 3, mWidth * 2.0f / 3, mHeight * 2.0f / 3, bgCirclePaint)
                    canvas.drawLine(mWidth * 2.0f / 3, mHeight * 1.0f / 3, mWidth * 1.0f / 3, mHeight * 2.0f / 3, bgCirclePaint)
                }
            }
        } else {
            canvas.drawArc(rectF!!, 0f, 360f, false, bgCirclePaint)
            if (progressAngle > 0) {
                // The sweep starts at -90°, which is 12 o'clock, and goes clockwise. Progress 25
                // gives a 90° sweep ending at 3 o'clock.
                canvas.drawArc(rectF!!, -90f, progressAngle, false, progressCirclePaint)
            }
            if (!TextUtils.isEmpty(progressText)) {
                textPaint.color = progressColor
                val fontMetricsInt = textPaint.fontMetricsInt
                if (rectF != null) {
                    // Font top is negative and bottom positive. Subtracting their sum centers the
                    // glyph box, not the baseline, on the oval's vertical midpoint.
                    val baseY = (rectF!!.bottom + rectF!!.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2
                    canvas.drawText(progressText, rectF!!.centerX(), baseY, textPaint)
                }
            }
        }
        super.onDraw(canvas)
    }

    /**
     * onMeasure allocates a new RectF, a new Rect and all the point arrays on each measure pass.
     */
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mHeight = measuredHeight
        mWidth = measuredWidth
        centerX = mWidth * 1.0f / 2
        centerY = mHeight * 1.0f / 2
        // Half the shorter side. For 100×100 this gives radius 50, stroke 5 and space 2.5.
        radius = Math.min(mWidth, mHeight) * 1.0f / 2
        val strokeWidth = radius / 10
        val space = strokeWidth / 2
        // half of the shorter side, before the stroke inset is taken off
        val halfSize = radius

        // The stroke is centered on the path, so insetting by half its width keeps the ring inside
        // the view. The 100×100 example gives an oval from 2.5 to 97.5 and radius 47.5.
        radius -= space
        bgCirclePaint.strokeWidth = strokeWidth
        progressCirclePaint.strokeWidth = strokeWidth
        errorCirclePaint.strokeWidth = strokeWidth
        textPaint.strokeWidth = strokeWidth / 5
        // Text size is eight strokes, so a 100-pixel view draws the percentage at 40 px and error
        // text at 25 px.
        textPaint.textSize = strokeWidth * 8
        errorTextPaint.strokeWidth = strokeWidth / 5
        errorTextPaint.textSize = strokeWidth * 5

        // Corner rounding scales with width: a 96-pixel view rounds the arrow corners by 4.8 px.
        trianglePaint.pathEffect = CornerPathEffect(mWidth * 1.0f / 20)
        // The oval spans the full width and height, so a non-square view draws an ellipse while
        // the bar points use only the shorter side.
        rectF = RectF(space.toFloat(), space.toFloat(), (mWidth - space).toFloat(), (mHeight - space).toFloat())

        triangleLength = halfSize
        // Holds tan 30°, about 0.577. 0.25·L divided by it puts each bar about 0.433·L from
        // halfSize, before both shift right by L/6.
        val sqrt3 = Math.tan(Math.toRadians(30.0))
        pointA = floatArrayOf((halfSize - triangleLength * 0.25f / sqrt3).toFloat() + triangleLength / 6, halfSize - triangleLength * 0.5f)
        pointB = floatArrayOf((halfSize + triangleLength * 0.25f / sqrt3).toFloat() + triangleLength / 6, halfSize - triangleLength * 0.5f)
        pointC = floatArrayOf((halfSize - triangleLength * 0.25f / sqrt3).toFloat() + triangleLength / 6, halfSize + triangleLength * 0.5f)
        pointD = floatArrayOf((halfSize + triangleLength * 0.25f / sqrt3).toFloat() + triangleLength / 6, halfSize + triangleLength * 0.5f)

        destRect = Rect(mWidth / 4, mHeight / 4, mWidth / 2, mHeight / 2)

        // For a 96×96 view the up arrow runs (24, 48), (48, 19.2), (72, 48), (52, 48), (52, 76.8),
        // (44, 76.8), (44, 48), giving a shaft one twelfth of the width.
        upArrowP1 = floatArrayOf(mWidth * 1.0f / 4, mHeight * 4.0f / 8)
        upArrowP2 = floatArrayOf(mWidth * 1.0f / 2, mHeight * 1.0f / 5)
        upArrowP3 = floatArrayOf(mWidth * 3.0f / 4, mHeight * 4.0f / 8)
        upArrowP4 = floatArrayOf(mWidth * 13.0f / 24, mHeight * 4.0f / 8)
        upArrowP5 = floatArrayOf(mWidth * 13.0f / 24, mHeight * 4.0f / 5)
        upArrowP6 = floatArrayOf(mWidth * 11.0f / 24, mHeight * 4.0f / 5)
        upArrowP7 = floatArrayOf(mWidth * 11.0f / 24, mHeight * 4.0f / 8)

        downArrowP1 = floatArrayOf(mWidth * 1.0f / 4, mHeight * 4.0f / 8)
        downArrowP2 = floatArrayOf(mWidth * 1.0f / 2, mHeight * 4.0f / 5)
        downArrowP3 = floatArrayOf(mWidth * 3.0f / 4, mHeight * 4.0f / 8)
        downArrowP4 = floatArrayOf(mWidth * 13.0f / 24, mHeight * 4.0f / 8)
        downArrowP5 = floatArrayOf(mWidth * 13.0f / 24, mHeight * 1.0f / 5)
        downArrowP6 = floatArrayOf(mWidth * 11.0f / 24, mHeight * 1.0f / 5)
        downArrowP7 = floatArrayOf(mWidth * 11.0f / 24, mHeight * 4.0f / 8)
    }

    fun pause() {
        status = STATUS_PAUSED
        invalidate()
    }

    /**
     * Only switches to playing and redraws, so the last progress value and text are shown again.
     */
    fun play() {
        status = STATUS_PLAYING
        invalidate()
    }

    /**
     * 设置进度条进度并让其显示
     */
    fun setProgress(progress: Int) {
        // Any progress update forces the playing state, leaving the paused or error drawing.
        status = STATUS_PLAYING
        if (progress > 100) {
            this.progress = 100
        } else if (progress < 0) {
            this.progress = 0
        } else {
            this.progress = progress
        }
        if (this.progress == 0) {
            textPaint.color = progressColor
        }
        progressAngle = 360f * progress / 100
        // The label uses the clamped value, so 150 shows "100%" and -5 shows "0%".
        progressText = this.progress.toString() + "%"
        invalidate()
    }

}
