/*
 * Provides a full-screen overlay that shows one float item with the brand's name and icon. The
 * item slides in beside a screen point and can slide out again. create() adds the overlay to
 * WindowManager hidden, and show() then positions the item relative to a location, tints the
 * backdrop and hides the FloatButton. hide() plays the slide-out animation and, after the
 * animation's duration, hides the container and runs an optional callback. Both methods do their
 * work through post. mLeftSide is set during show and then read by hide, so the item leaves on the
 * same side it entered.
 */
package com.drarezo.appbrand

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.goertek.im.R
import com.drarezo.lifecycle.McAppContext
import com.drarezo.util.ScreenUtils

class AppBrandTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * mDivider and mItemHeight are the spacing and item height that setOffset uses for vertical
     * placement.
     */
    private val mDivider: Int = getContext().resources.getDimensionPixelSize(R.dimen.mc_px_12)
    private val mItemHeight: Int = getContext().resources.getDimensionPixelSize(R.dimen.mc_px_56)
    private var mBundle: Bundle? = null
    private val mScreenWidth = ScreenUtils.getScreenWidth(context)
    private val mScreenHeight = ScreenUtils.getScreenHeight(context)
    /**
     * Written by setOffset and read by show and hide to choose the left or right background and
     * slide animations.
     */
    private var mLeftSide: Boolean = true
    private var mFloatItemView: View

    init {
        mFloatItemView =
            LayoutInflater.from(context)
                .inflate(R.layout.p_appbrand_layout_float_item, this, false)
        // The item and the container both start GONE and become visible only through show.
        mFloatItemView.visibility = View.GONE
        addView(mFloatItemView)
        visibility = View.GONE
    }

    /**
     * Expects at least two entries, x then y; an x strictly above half the width puts the item on
     * the right, so on a 1080 px screen x=540 stays left and x=541 goes right.
     */
    private fun setOffset(offset: IntArray) {
        val layoutParams = mFloatItemView.layoutParams as LayoutParams

        val gravity: Int
        if (offset[0] > mScreenWidth / 2) {
            mLeftSide = false
            mFloatItemView.setBackgroundResource(R.drawable.p_appbrand_float_item_right)
            gravity = Gravity.END
        } else {
            mLeftSide = true
            mFloatItemView.setBackgroundResource(R.drawable.p_appbrand_float_item_left)
            gravity = Gravity.START
        }
        setGravity(gravity)
        // The item goes below the point when room for two items and two dividers remains,
        // otherwise above; with a 2000 px screen, 56 px items and 12 px dividers, y=1900 gives
        // 2036>2000 and a top margin of 1832, while y=500 gives 568.
        layoutParams.topMargin = if (offset[1] + mItemHeight + mDivider + mItemHeight + mDivider  > mScreenHeight) {
            offset[1] - mDivider - mItemHeight
        } else {
            offset[1] + mItemHeight + mDivider
        }
        mFloatItemView.layoutParams = layoutParams
    }

    /**
     * Listeners are replaced on every call; a null bundle keeps the previous name and icon.
     */
    fun setBundle(bundle: Bundle?) {
        mBundle = bundle
        mFloatItemView.findViewById<View>(R.id.close_btn).setOnClickListener {
            // The close button waits for the slide-out to finish before dismissing the FloatButton
            // target.
            hide {
                FloatButton.floatButton?.dismissAndFinishTarget()
            }
        }
        mFloatItemView.setOnClickListener {
            // Tapping the item starts hiding and resumes at once, without waiting for the
            // animation.
            hide()
            FloatButton.floatButton?.resumeAppBrand()
        }

        mBundle?.run {
            val icon = this.getString("appBrandIcon")
            mFloatItemView.findViewById<TextView>(R.id.name).text =
                getString("appBrandName")
            val options =
                RequestOptions().circleCrop().placeholder(R.drawable.p_appbrand_default_float_icon)
            // The icon is circle-cropped, and the placeholder is shown while the load is pending.
            Glide.with(this@AppBrandTaskView).load(icon).apply(options)
                .into(mFloatItemView.findViewById<ImageView>(butterknife.R.id.icon))
        }
    }

    fun hide(callback: (() -> Unit)? = null) {
        post {
            setBackgroundColor(Color.TRANSPARENT)
            val view = mFloatItemView
            val anim = AnimationUtils.loadAnimation(
                context,
                if (mLeftSide) R.anim.p_appbrand_slide_out_left else R.anim.p_appbrand_slide_out_right
            )
            // The container is hidden and the callback runs only after the animation's own
            // duration has passed.
            postDelayed({
                visibility = View.GONE
                callback?.invoke()
            }, anim.duration)
            view.startAnimation(anim)
            mFloatItemView.visibility = View.GONE
        }
    }

    fun show(location: IntArray) {
        post {
            setOffset(location)
            setBackgroundColor(Color.parseColor("#e6f0f0f0"))
            visibility = View.VISIBLE
            // The FloatButton is hidden while the panel is shown.
            FloatButton.floatButton?.visible(false)
            mFloatItemView.visibility = View.VISIBLE
            mFloatItemView.startAnimation(AnimationUtils.loadAnimation(context, if (mLeftSide) R.anim.p_appbrand_slide_in_left else R.anim.p_appbrand_slide_in_right))
        }
    }

    companion object {

        /**
         * Builds a screen-sized, non-focusable overlay window; TYPE_APPLICATION_OVERLAY on Android
         * O and later needs the overlay permission.
         */
        fun create(floatButton: FloatButton): AppBrandTaskView {
            val wm = floatButton.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = WindowManager.LayoutParams()
            params.width = ScreenUtils.getScreenWidth(floatButton.context)
            params.height = ScreenUtils.getScreenHeight(floatButton.context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            params.format = PixelFormat.RGBA_8888
            params.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            params.x = 0
            params.y = 0
            val view = AppBrandTaskView(floatButton.context)
            view.setBundle(floatButton.bundle)
            // Tapping the backdrop hides the panel and then shows the FloatButton again only if
            // the app is not in the background; this requires floatButton.context to be an
            // McAppContext, or the cast throws.
            view.setOnClickListener {
                view.hide {
                    FloatButton.floatButton?.visible(!(view.context as McAppContext).isAppBackground)
                }
            }
            wm.addView(view, params)
            return view
        }
    }
}
