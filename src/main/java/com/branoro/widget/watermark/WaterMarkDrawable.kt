/*
 * Fills its area with a tilted, repeating pattern of a watermark string. The constructor renders
 * one MarkDrawable cell into a bitmap and wraps it in a repeating BitmapShader on mPaint. draw
 * then rotates the canvas and paints DEFAULT_COUNT horizontal strips with that paint, shifting
 * each strip so the tiles stagger. The nested builder only collects settings and passes them to
 * the constructor, and mutate rebuilds a fresh instance from the values kept in the cell drawable.
 */
package com.branoro.widget.watermark

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.annotation.ColorInt

import com.drarezo.base.AppManager
import com.drarezo.util.ScreenUtils
import com.drarezo.util.SizeUtils

/**
 * 水印背景，平铺绘制MarkDrawable
 */
class WaterMarkDrawable(markStr: String?, @param:ColorInt @field:ColorInt
                        private var bgColor: Int, textColor: Int, textSize: Int,
                        private var mDegree: Int, marginTop: Float, marginBottom: Float,
                        insetW: Int, insetH: Int) : Drawable() {
    /**
     * mark文字drawable
     */
    private val mMarkDrawable: MarkDrawable
    /**
     * Repeats the bitmap of one text cell in both directions. Its pattern is anchored to the
     * canvas origin, so every translate in draw also moves the tiles.
     */
    private val mShader: BitmapShader
    private val mPaint: Paint
    /**
     * Holds the last bounds given to setBounds and is read only by the intrinsic size getters.
     */
    private val mBoundRect: RectF
    /**
     * Size of one tile, taken from the cell drawable's measured rectangle.
     */
    private val itemWidth: Int
    private val itemHeight: Int
    private var marginTop: Float
    private var marginBottom: Float

    /**
     * 水印bg构建类
     */
    class WaterMarkDrawableBuilder {

        /**
         * 倾斜角度
         */
        var degrees = 15
        /**
         * 上边距
         */
        var marginTop = 0f
        /**
         * 下边距
         */
        var marginBottom = 0f
        /**
         * 内部文字颜色
         */
        var textColor = 0x010101
        /**
         * 内部文字大小
         */
        var textSize = 26
        /**
         * 内部文字边距
         */
        var insetWidth = 240
        /**
         * 内部文字底部边距
         */
        var insetHeight = 150
        /**
         * 底色 默认透明色
         */
        var backgroundColor = Color.TRANSPARENT

        /**
         * Each with method stores one value and returns the same builder, so calls can be chained
         * before build. Values that are not set keep the defaults above, such as the 15 degree
         * tilt.
         */
        fun withBackgroundColor(@ColorInt backgroundColor: Int): WaterMarkDrawableBuilder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun withInsetHeight(insetHeight: Int): WaterMarkDrawableBuilder {
            this.insetHeight = insetHeight
            return this
        }

        fun withInsetWidth(insetWidth: Int): WaterMarkDrawableBuilder {
            this.insetWidth = insetWidth
            return this
        }

        fun withMarginBottom(marginBottom: Float): WaterMarkDrawableBuilder {
            this.marginBottom = marginBottom
            return this
        }

        fun withMarginTop(marginTop: Float): WaterMarkDrawableBuilder {
            this.marginTop = marginTop
            return this
        }

        fun withDegrees(degrees: Int): WaterMarkDrawableBuilder {
            this.degrees = degrees
            return this
        }

        fun withTextColor(@ColorInt textColor: Int): WaterMarkDrawableBuilder {
            this.textColor = textColor
            return this
        }

        fun withTextSize(textSize: Int): WaterMarkDrawableBuilder {
            this.textSize = textSize
            return this
        }

        fun build(markStr: String): WaterMarkDrawable {
            return WaterMarkDrawable(markStr, backgroundColor, textColor, textSize, degrees, marginTop, marginBottom,
                    insetWidth, insetHeight)
        }

    }

    init {
        // A null string becomes empty, and draw, setAlpha, setBounds and setColorFilter then do
        // nothing. The cell's text color is combined with a fixed mask, while the alpha of
        // textColor is applied to the tiling paint below.
        mMarkDrawable = MarkDrawable(markStr ?: "", textColor or -16777216, textSize, insetW, insetH)
        mBoundRect = RectF()
        this.marginTop = marginTop
        this.marginBottom = marginBottom
        itemWidth = mMarkDrawable.intrinsicWidth
        itemHeight = mMarkDrawable.intrinsicHeight

        //创建新的bitmap绘制文字，作为我们需要的单个tile
        val bitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888)
        // The cell is drawn into this bitmap only here, and nothing redraws it, so changes to the
        // cell after construction never reach the tiles.
        val canvas = Canvas(bitmap)
        mMarkDrawable.setBounds(0, 0, itemWidth, itemHeight)
        mMarkDrawable.draw(canvas)

        //创建tile模式的shader，使bitmap绘制在需要的区域上面
        mShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.FILL
        mPaint.shader = mShader
        mPaint.alpha = Color.alpha(textColor)
    }

    /**
     * A non-zero background covers the whole canvas before rotation. The pattern is then drawn on
     * a canvas turned counter-clockwise by mDegree and pushed down by marginTop.
     */
    override fun draw(canvas: Canvas) {
        if (TextUtils.isEmpty(mMarkDrawable.mMarkStr)) {
            return
        }
        //绘制底色
        if (bgColor != 0x000000) {
            canvas.drawColor(bgColor)
        }
        canvas.save()
        canvas.rotate(-mDegree.toFloat())
        canvas.translate(0f, marginTop)

        // Screen width and the dp conversion need the current activity's context; without one,
        // only the background is drawn.
        val activity = AppManager.getCurrentActivity()
        val context = activity?.baseContext
        if (context != null) {
            //逐行平移后按屏幕宽度绘制水印，第一行额外左移defaultLeft的反向偏移

            val screenWidth = ScreenUtils.getScreenWidth(context)
            // Converts (90 - mDegree) degrees to radians. With the default 15 degrees this is 75
            // degrees, whose cosine is about 0.259.
            val radian = (90 - mDegree) * 2 * Math.PI / 360
            val defaultLeft = SizeUtils.dp2px(context, 20f).toFloat()

            for (i in 0 until DEFAULT_COUNT) {
                val dx = (Math.cos(radian) * itemHeight).toFloat()

                // Example with a 170 px tile: dx is about 44. The first strip moves 44 px left,
                // then back right by defaultLeft (60 px at density 3), for a net shift of +16.
                // Each later strip moves 44 px left and one tile height down, so the four strips
                // stagger.
                if (i > 0) {
                    canvas.translate(-dx, itemHeight.toFloat())
                } else {
                    canvas.translate(-(dx - defaultLeft), 0f)
                }
                // Each strip is the screen width minus defaultLeft wide and one tile high, and the
                // shader fills it with repeated tiles.
                canvas.drawRect(0f, 0f, (screenWidth - defaultLeft).toFloat(), itemHeight.toFloat(), mPaint)
            }
            canvas.restore()
        }
    }

    override fun getConstantState(): ConstantState? {
        return super.getConstantState()
    }

    /**
     * Reports the last recorded bounds, or 0 before any setBounds call or while the text is empty.
     */
    override fun getIntrinsicHeight(): Int {
        return mBoundRect.height().toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return mBoundRect.width().toInt()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    /**
     * Builds a new instance from the settings kept in the cell drawable, including a new tile
     * bitmap, and copies the current paint alpha. Every call returns another new object.
     */
    override fun mutate(): Drawable {
        val drawable = WaterMarkDrawable(mMarkDrawable.mMarkStr, bgColor,
                mMarkDrawable.mTextColor, mMarkDrawable.mTextSize, mDegree, marginTop, marginBottom,
                mMarkDrawable.mInsetWidth, mMarkDrawable.mInsetHeight)
        drawable.alpha = mPaint.alpha
        return drawable
    }

    /**
     * Ignored while the text is empty, matching draw, which paints nothing in that case.
     */
    override fun setAlpha(alpha: Int) {
        if (!TextUtils.isEmpty(mMarkDrawable.mMarkStr)) {
            mPaint.alpha = alpha
        }
    }

    /**
     * Only records the rectangle for the intrinsic size getters; drawing never reads it.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        if (!TextUtils.isEmpty(mMarkDrawable.mMarkStr)) {
            mBoundRect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (!TextUtils.isEmpty(mMarkDrawable.mMarkStr)) {
            mPaint.colorFilter = colorFilter
        }
    }

    companion object {
        /**
         * Number of strips that draw paints.
         */
        const val DEFAULT_COUNT = 4
    }

}
