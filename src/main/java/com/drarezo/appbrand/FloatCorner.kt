/*
 * Shows a square corner badge that slides in from the bottom-right of a swipe-back page as the
 * user swipes, and, when a drag ends inside it, passes the page's bundle to FloatButton to open a
 * floating window. The companion attach reuses or creates one instance per root view, inserts it
 * into the page's root, registers it for swipe callbacks and installs a touch listener on the
 * layout. Swipe progress moves the badge through translationX/Y, while the touch listener swaps
 * icons, scales the background and vibrates on entering the hit area. A Boolean true in the
 * layout's tag stops both swipe and touch handling. A second path, attachWindow followed by
 * showInWindow, hideInWindow and dismiss, puts the same view in a system overlay window instead.
 */
package com.drarezo.appbrand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import app.swipeback.SwipeListener
import com.bumptech.glide.Glide
import com.goertek.im.R
import com.drarezo.base.swipebackhelper.SwipeBackLayout
import com.drarezo.util.RomUtils

internal class FloatCorner(context: Context) : FrameLayout(context), SwipeListener,
    FloatCornerHitListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Side of the square badge in pixels; it is the view size, the base of the hit area and the
     * slide distance.
     */
    val size: Int
    /**
     * Begins as display size and is replaced by the content view's bounds on each layout; a
     * translation equal to these values counts as hidden, as the check in onTouch shows.
     */
    private var screenWidth = 0f
    private var screenHeight = 0f
    private var mOnCornerHitListener: FloatCornerHitListener? = null
    private var author: SwipeBackLayout? = null
    /**
     * Carries the "appBrandIcon" key read here and is the bundle handed to FloatButton.show.
     */
    internal var bundle: Bundle? = null
        private set
    private var floatButton: FloatButton
    private var description: TextView

    init {
        size = context.resources.getDimensionPixelSize(R.dimen.mc_px_165)
        screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        screenHeight = context.resources.displayMetrics.heightPixels.toFloat()
        background = ContextCompat.getDrawable(
            context,
            R.drawable.p_appbrand_float_corner_scale_bg
        )?.apply {
            // Tints the background with R06; attach clears this tint again, so only a badge that
            // never goes through attach keeps it.
            setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.R06
                ), PorterDuff.Mode.SRC_IN
            )
        }

        id = R.id.p_appbrand_float_corner

        floatButton = FloatButton(context).apply {
            // 20% opacity, that is 51 of 255.
            background.alpha = (255 * 0.2).toInt()
            val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_6)
            this.setPadding(padding, padding, padding, padding)
            elevation = 0f
        }
        val buttonSize = context.resources.getDimensionPixelSize(R.dimen.mc_px_42)
        val buttonParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }

        description = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setPadding(
                0,
                context.resources.getDimensionPixelSize(R.dimen.mc_px_10),
                0,
                0
            )
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(floatButton, buttonParams)
            // -2 is WRAP_CONTENT.
            addView(description, ViewGroup.LayoutParams(-2, -2))
        }
        addView(root, LayoutParams(-2, -2, Gravity.CENTER))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Follows the content area's right and bottom edges, so the hit test and the hidden position
     * ignore system bars outside it.
     */
    override fun onGlobalLayout() {
        rootView?.findViewById<View>(android.R.id.content)?.apply {
            screenWidth = right.toFloat()
            screenHeight = bottom.toFloat()
        }
    }

    override fun onEdgeTouch() {}

    @SuppressLint("ClickableViewAccessibility")
    fun attach(author: SwipeBackLayout, bundle: Bundle) {
        this.author = author
        this.bundle = bundle

        val iconUrl = bundle.getString("appBrandIcon")
        background?.let(DrawableCompat::clearColorFilter)
        description.setText(R.string.p_appbrand_minimize)
        Glide.with(this)
            .load(R.drawable.p_appbrand_minimize_icon)
            .into(floatButton.iconView)


        author.addSwipeListener(this)
        val params = LayoutParams(size, size)
        (author.rootView as ViewGroup).addView(this, 1, params)
        // Starts hidden; onSwipeLayoutScroll brings it in.
        translationX = screenWidth
        translationY = screenHeight
        author.setOnTouchListener(object : OnTouchListener {
            // Makes the haptic pulse, icon swap and scale-up happen once per entry into the hit
            // area; leaving resets it.
            var vibrate = true
            // Assumes the background drawable is a ScaleDrawable; any other type fails this cast
            // when the listener is created.
            val scaleDrawable: ScaleDrawable = background as ScaleDrawable

            fun hit(x: Float, y: Float): Boolean {
                // Example: with size 200 and a 1080x1920 area, lowest is 160, so a touch hits when
                // x >= 920 and y >= 1760.
                val lowest = size * 0.8
                return x >= screenWidth - lowest
                        && y >= screenHeight - lowest

            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Skips all work when the page is flagged through its tag or the badge is fully
                // hidden.
                if (v?.tag == true || translationX >= screenWidth) return false
                when (event?.action) {
                    MotionEvent.ACTION_MOVE -> {


                        if (hit(event.x, event.y)) {
                            if (vibrate) {
                                vibrate = false
                                // Level 10000 draws the ScaleDrawable at full size; level 1 below
                                // is the shrunken state.
                                scaleDrawable.level = 10000
                                Glide.with(this@FloatCorner)
                                    .load(iconUrl)
                                    .circleCrop()
                                    .into(floatButton.iconView)
                                performHapticFeedback(
                                    HapticFeedbackConstants.LONG_PRESS,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                )
                            }
                        } else {
                            vibrate = true
                            scaleDrawable.level = 1
                            // On leaving the area, shows the icon of an existing floating button
                            // if it has one, otherwise the minimize icon.
                            val fIconUrl = FloatButton.floatButton?.bundle?.getString("appBrandIcon")
                            if (fIconUrl.isNullOrEmpty()) {
                                Glide.with(this@FloatCorner)
                                    .load(R.drawable.p_appbrand_minimize_icon)
                                    .into(floatButton.iconView)
                            } else {
                                Glide.with(this@FloatCorner)
                                    .load(fIconUrl)
                                    .into(floatButton.iconView)
                            }
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {

                    }
                    MotionEvent.ACTION_UP -> {

                        if (hit(event.x, event.y)) {
                            onCornerHit()
                        }
                        // Slides the badge back off screen over 500 ms whenever it is still partly
                        // visible.
                        if (translationX < screenWidth) {
                            animate().translationX(screenWidth).translationY(screenHeight)
                                .setDuration(500).start()
                        }

                    }
                }
                // Always false, so the event still reaches the layout's own swipe handling.
                return false
            }
        })
    }

    /**
     * Only stops swipe callbacks; the view and the touch listener stay in place.
     */
    fun detach(author: SwipeBackLayout) {
        author.removeSwipeListener(this)
    }

    override fun onSwipeLayoutScroll(float: Float, width: Int) {
        if (author?.tag == true) return
        // Below 20% the badge is kept hidden.
        if (float > 0.2f) {
            if (width < screenWidth - size) {
                // Slide the corner in proportionally to the swipe past 20% of the screen width
                val startWidth = 0.2f * screenWidth
                // Example: screenWidth 1000, size 200 gives startWidth 200; width 400 yields
                // 200/600*200 ≈ 66.7, so translationX ≈ 933.3. At width 800 the value would reach
                // 200, but the check above stops updates once width reaches 800.
                val transValue = (width - startWidth) / (screenWidth - size - startWidth) * size
                translationX = screenWidth - transValue
                translationY = screenHeight - transValue
            }
        } else {
            translationX = screenWidth
            translationY = screenHeight
        }

    }

    override fun onScrollToClose() {

    }

    override fun onCornerHit() {

        // Flags the page first so further swipe and touch events are ignored.
        author?.tag = true

        // The floating window opens only with overlay permission, yet the listener below is
        // notified either way.
        if (RomUtils.checkFloatWindowPermission(context)) {
            bundle?.let {
                translationX = screenWidth
                translationY = screenHeight
                FloatButton.show(context, it)
            }
        }

        mOnCornerHitListener?.onCornerHit()
    }

    fun setOnCornerHitListener(listener: FloatCornerHitListener?) {
        this.mOnCornerHitListener = listener
    }

    fun attachWindow() {
        // A null token means the view is in no window yet, which prevents a second addView.
        if (windowToken == null) {
            (background as ScaleDrawable).level = 1
            Glide.with(this)
                .load(R.drawable.p_appbrand_close_float_icon)
                .into(floatButton.iconView)
            description.setText(R.string.p_appbrand_cancel_minimize)
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = WindowManager.LayoutParams()
            params.width = size
            params.height = size
            // TYPE_APPLICATION_OVERLAY is the overlay type allowed from API 26; older versions use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            params.format = PixelFormat.RGBA_8888
            params.gravity = Gravity.END or Gravity.BOTTOM
            // Not focusable and not touch-modal, so keys and touches outside the badge go to the
            // windows behind it.
            params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            manager.addView(this, params)
            // Parked off screen and GONE until showInWindow runs.
            translationX = screenWidth
            translationY = screenHeight
            visibility = View.GONE
        }
    }

    fun showInWindow() = startAnimate(true)

    fun hideInWindow() = startAnimate(false)

    fun dismiss() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.removeView(this)
    }

    /**
     * Opening animates the translation to 0; closing shifts it by the view's own measured size out
     * of the bottom-end window. Visibility turns VISIBLE as an opening starts and GONE after a
     * closing ends.
     */
    private fun startAnimate(isOpen: Boolean) {
        animate()
            .translationX(if (isOpen) 0f else measuredWidth.toFloat())
            .translationY(if (isOpen) 0f else measuredHeight.toFloat())
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isOpen && visibility != View.GONE) visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator) {
                    if (isOpen && visibility != View.VISIBLE) visibility = View.VISIBLE
                }
            })
            .start()
    }

    companion object {
        /**
         * Looks the badge up by id in the root view; only a newly created one is attached and has
         * the page's tag set from "fromFloatButton", which, when true, disables swipe and touch
         * handling.
         */
        fun attach(author: SwipeBackLayout, bundle: Bundle): FloatCorner {
            var column = author.rootView.findViewById<FloatCorner>(R.id.p_appbrand_float_corner)
            if (column == null) {
                column = FloatCorner(author.context)
                column.attach(author, bundle)
                author.tag = bundle.getBoolean("fromFloatButton")
            }
            return column
        }

        /**
         * Does nothing if no badge is in the root view.
         */
        fun detach(author: SwipeBackLayout) {
            author.rootView.findViewById<FloatCorner>(R.id.p_appbrand_float_corner)
                ?.detach(author)
        }
    }
}
