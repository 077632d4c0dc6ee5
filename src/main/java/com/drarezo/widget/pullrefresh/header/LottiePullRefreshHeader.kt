/*
 * A SmartRefreshLayout pull-to-refresh header that stacks a Lottie animation above a status label,
 * both set up from styled attributes in the constructor. While the user drags, onMoving scrubs the
 * animation frame by drag percent. onStartAnimator plays it in a loop once refreshing starts.
 * onStateChanged swaps the label text as the state moves through pull, release and refreshing.
 * onFinish stops the animation, shows the success or failure text and returns how long the layout
 * should wait before closing.
 */
package com.drarezo.widget.pullrefresh.header

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshContentHost
import com.scwang.smart.refresh.layout.api.RefreshHeader as RefreshHeaderWrapper
import com.scwang.smart.refresh.layout.api.RefreshKernel as TcpClient
import com.airbnb.lottie.LottieAnimationView
import com.drarezo.ui.R
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle as SpinnerStyles

class LottiePullRefreshHeader : LinearLayoutCompat, RefreshHeaderWrapper {
    private val mHeaderText: AppCompatTextView = AppCompatTextView(context)
    private val mAnimView: LottieAnimationView = LottieAnimationView(context)
    private var mPullDownText: String? = null
    private var mRefreshingText: String? = null
    private var mReleaseText: String? = null
    private var mSuccessText: String? = null
    private var mFailedText: String? = null
    /**
     * Time in milliseconds returned from onFinish; it defaults to 500 when the attribute is
     * missing.
     */
    private var mFinishDelay: Int = 0

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = R.attr.lottiePullRefreshHeaderStyle
    ) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.LottiePullRefreshHeader,
            defStyleAttr,
            0
        )
        if (array.hasValue(R.styleable.LottiePullRefreshHeader_lottie_rawRes)) {
            mAnimView.setAnimation(array.getResourceId(R.styleable.LottiePullRefreshHeader_lottie_rawRes, 0))
            // -1 repeats the animation without end, so it keeps looping during refresh until
            // onFinish cancels it.
            mAnimView.repeatCount = -1
        }
        // Both sizes default to 0 pixels, so without these attributes the animation view takes no
        // space.
        val lWidth =
            array.getDimensionPixelSize(R.styleable.LottiePullRefreshHeader_lottie_width, 0)
        val lHeight =
            array.getDimensionPixelSize(R.styleable.LottiePullRefreshHeader_lottie_height, 0)

        mPullDownText = array.getString(R.styleable.LottiePullRefreshHeader_pullDownText)
        mRefreshingText = array.getString(R.styleable.LottiePullRefreshHeader_refreshingText)
        mReleaseText = array.getString(R.styleable.LottiePullRefreshHeader_releaseText)
        mSuccessText = array.getString(R.styleable.LottiePullRefreshHeader_successText)
        mFailedText = array.getString(R.styleable.LottiePullRefreshHeader_failedText)

        val showText = array.getBoolean(R.styleable.LottiePullRefreshHeader_showText, true)
        val textColor = array.getColor(R.styleable.LottiePullRefreshHeader_android_textColor, Color.BLACK)
        // The fallback is 36 pixels, not scaled pixels, and it is applied with COMPLEX_UNIT_PX
        // below.
        val textSize = array.getDimensionPixelSize(R.styleable.LottiePullRefreshHeader_android_textSize, 36)
        mFinishDelay = array.getInteger(R.styleable.LottiePullRefreshHeader_finishDelay, 500)
        // Recycled only after every attribute has been read, since the array must not be used
        // after this call.
        array.recycle()

        addView(mAnimView, LayoutParams(lWidth, lHeight))
        addView(mHeaderText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        mHeaderText.visibility = if(showText) View.VISIBLE else View.GONE
        mHeaderText.setTextColor(textColor)
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    override fun getView() = this

    /**
     * Translate makes the header move in with the content instead of staying fixed behind it.
     */
    override fun getSpinnerStyle() = SpinnerStyles.Translate

    /**
     * Theme primary colors are ignored; the colors come only from the styled attributes.
     */
    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onFinish(refreshLayout: RefreshContentHost, success: Boolean): Int {
        mAnimView.cancelAnimation()
        if (success) {
            mHeaderText.text = mSuccessText
        } else {
            mHeaderText.text = mFailedText
        }
        // The layout keeps the finish text visible for this long before it collapses the header.
        return mFinishDelay
    }

    override fun onInitialized(kernel: TcpClient, maxDragHeight: Int, headerHeight: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, headerHeight: Int) {

    }

    override fun onMoving(
        isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int,
        extendHeight: Int
    ) {
        // percent is 0 with the header hidden and 1 at full header height, so a half pull shows
        // the animation's midpoint frame.
        mAnimView.progress = percent
    }

    override fun onReleased(refreshLayout: RefreshContentHost, height: Int, extendHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshContentHost, height: Int, extendHeight: Int) {
        mAnimView.playAnimation()
    }

    override fun onStateChanged(refreshLayout: RefreshContentHost, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // Missing text attributes leave these strings null, which clears the label.
            RefreshState.None, RefreshState.PullDownToRefresh -> mHeaderText.text = mPullDownText
            RefreshState.ReleaseToRefresh -> mHeaderText.text = mReleaseText
            RefreshState.Refreshing -> mHeaderText.text = mRefreshingText
            else -> {
            }
        }
    }
}
