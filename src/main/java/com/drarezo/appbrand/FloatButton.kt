/*
 * Shows an app-brand icon as a floating overlay window that can be dragged, snaps to the nearest
 * screen edge on release, and opens the task view when tapped. The companion keeps one shared
 * instance in floatButton: show(context, bundle) reuses or creates it and hands the bundle to the
 * instance show, which loads the icon, adds the window on its first call and creates the
 * AppBrandTaskView. The stored bundle identifies the current target; finishTargetActivity,
 * resumeAppBrand and isSameAppBrandTarget all read it. The window position is saved to the
 * "AppBrandUI" preferences after each snap and read back when the window is added.
 */
package com.drarezo.appbrand

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.base.StatusBarUtil
import com.drarezo.util.McPreferences

import app.bundle.BundleHandler

class FloatButton constructor(context: Context) : FrameLayout(context) {

    /**
     * Screen size in pixels, used for the default window position, for picking the left or right
     * background and by hitCorner.
     */
    private val screenWidth: Float = context.resources.displayMetrics.widthPixels.toFloat()
    private val screenHeight: Float = context.resources.displayMetrics.heightPixels.toFloat()
    /**
     * Added to y when the task view is shown and subtracted from rawY while dragging.
     */
    private val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
    var iconView = ImageView(context)
    /**
     * The bundle from the latest show call; read for "appBrandId", "appBrandUrl", "identifier" and
     * "appBrandIcon".
     */
    var bundle: Bundle? = null
    var mAppBrandTaskView: AppBrandTaskView? = null
    /**
     * While true, visible() hides the button whatever argument it gets.
     */
    private var mTargetResume: Boolean = false


    /**
     * Unlike destroy, removes both windows at once on the calling thread; clearing floatButton
     * makes the next companion show build a new instance.
     */
    private fun dismiss() {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager?.removeView(this)
        if (windowManager != null) {
            windowManager.removeView(mAppBrandTaskView)
        }
        floatButton = null
        mAppBrandTaskView = null
    }

    fun destroy() {
        // Removes this button's window and the task view's window, and clears mAppBrandTaskView.
        Handler(Looper.getMainLooper()).post {
            val context = context
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            windowManager?.removeView(this)
            mAppBrandTaskView?.let { windowManager?.removeView(it) }
            mAppBrandTaskView = null
            floatButton = null
        }
    }

    fun dismissAndFinishTarget() {
        finishTargetActivity()
        dismiss()
    }

    fun onTargetPause() {
        mTargetResume = false
    }

    fun onTargetResume() {
        mTargetResume = true
    }

    /**
     * Maps the stored appBrandId to a class and finishes only the first live activity of exactly
     * that class, after setting "finish" to true on its intent; with no bundle nothing happens.
     */
    private fun finishTargetActivity() {
        val bundle = bundle
        if (bundle != null) {
            val appBrandId = bundle.getString("appBrandId", "")
            val clazz = getAppBrandClass(appBrandId)
            val activities = AppManager.getActivities()
            for (activity in activities) {
                if (clazz == activity.javaClass) {
                    activity.intent.putExtra("finish", true)
                    activity.finish()
                    return
                }
            }
        }
    }

    private fun updateBackground(x: Int) {
        // With a 1080 px screen, x = 600 picks the right-edge background and x = 540 the left one.
        if (x > screenWidth / 2) {
            setBackgroundResource(R.drawable.p_appbrand_float_item_right)
        } else {
            setBackgroundResource(R.drawable.p_appbrand_float_item_left)
        }
    }

    /**
     * Marks the stored bundle with "fromFloatButton", merges the argument into it so its keys win,
     * and asks the provider to "openWebview"; the stored bundle is changed in place, so these keys
     * stay for later calls. Without an earlier show nothing happens.
     */
    @JvmOverloads
    fun resumeAppBrand(bundle: Bundle? = null) {
        val savedBundle = this@FloatButton.bundle
        if (savedBundle != null) {
            savedBundle.putBoolean("fromFloatButton", true)
            if (bundle != null) {
                savedBundle.putAll(bundle)
            }
            AppBrandContentProvider.call(context, "openWebview", null, savedBundle)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun show(bundle: Bundle) {
        val appBrandIcon = bundle.getString("appBrandIcon")
        val appBrandUrl = bundle.getString("appBrandUrl")
        val oldBundle = this.bundle
        // The old target is finished before this.bundle is replaced, because finishTargetActivity
        // reads this.bundle; a different URL means a different target.
        if (oldBundle != null) {
            val oldUrl = oldBundle.getString("appBrandUrl")
            if (!TextUtils.equals(oldUrl, appBrandUrl)) {
                finishTargetActivity()
            }
        }
        this.bundle = bundle
        mAppBrandTaskView?.setBundle(bundle)
// 使用圆形裁剪
        val requestOptions = RequestOptions()
            .circleCrop() // 这里是圆形裁剪
            .placeholder(R.drawable.p_appbrand_default_float_icon)
        Glide.with(this)
            .load(appBrandIcon)
            .apply(requestOptions)
            .into(iconView)
        // Set again on every show; a tap opens the task view at the window position, with y moved
        // down by the status bar height.
        setOnClickListener {
            mAppBrandTaskView?.run {
                show(intArrayOf((it.layoutParams as WindowManager.LayoutParams).x, (it.layoutParams as WindowManager.LayoutParams).y + statusBarHeight))
            }
        }
        // Already attached: only visibility changes. Otherwise the window, the task view and the
        // touch listener are created, so each is made once per window.
        if (windowToken != null && parent != null) {
            visible(true)
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = WindowManager.LayoutParams()
            val size = context.resources.getDimensionPixelSize(R.dimen.mc_px_56)
            params.width = size
            params.height = size
            // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on; older versions use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            params.format = PixelFormat.RGBA_8888
            params.gravity = Gravity.START or Gravity.TOP
            // Not focusable and not touch modal, so key input stays with the app and touches
            // outside the button reach the windows behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

            val mmkv = McPreferences.newInstance("AppBrandUI", 2)
            // Without saved values the button starts at the right edge at half the screen height;
            // with a 1080x2340 screen and a 150 px size that is x = 930, y = 1170.
            params.x = mmkv.getInt("locationX", screenWidth.toInt() - params.width)
            params.y = mmkv.getInt("locationY", screenHeight.toInt() / 2)
            windowManager.addView(this, params)
            updateBackground(params.x)
            // 初始化任务视图
            mAppBrandTaskView = AppBrandTaskView.create(this)
            setOnTouchListener(object : OnTouchListener {
                val cornerSize = context.resources.getDimensionPixelSize(R.dimen.mc_px_165)
                var isMove = false
                // Press position inside the view, used as the offset between finger and window
                // origin while dragging.
                var startX = 0
                var startY = 0
                var finalMoveX = 0
                var startTime: Long = 0
                var newTouchEvent = true
                var vibrate = true
                private var mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

                private fun isFirstPointer(event: MotionEvent?): Boolean {
                    // Only pointer id 0 drives dragging and snapping; other fingers are ignored.
                    return event!!.getPointerId(event.actionIndex) == 0
                }

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_CANCEL -> {

                        }
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                            if (isFirstPointer(event)) {
                                startX = event!!.x.toInt()
                                startY = event.y.toInt()
                                isMove = false
                                startTime = System.currentTimeMillis()
                                newTouchEvent = true
                            }
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            if (!isFirstPointer(event)) {
                                return false
                            }
                            // Decided by time, not distance: a press held over 100 ms returns true
                            // and so suppresses the click, while a quicker press returns false and
                            // the click still fires.
                            isMove = System.currentTimeMillis() - startTime > 100
                            // 松手吸附效果
                            val centerX = params.x + measuredWidth / 2
                            val finalMoveX: Int = if (centerX >= windowManager.defaultDisplay.width / 2) {
                                windowManager.defaultDisplay.width - measuredWidth
                            } else {
                                0
                            }

                            this.finalMoveX = finalMoveX
                            // Duration is half the distance in milliseconds, so 400 px takes 200
                            // ms; a zero distance still ends the animation and saves the position.
                            val animator = ValueAnimator.ofInt(params.x, finalMoveX).setDuration(Math.abs(params.x - this.finalMoveX).toLong() / 2)
                            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                override fun onAnimationUpdate(animation: ValueAnimator) {
                                    params.x = (animation.animatedValue as Int)
                                    windowManager.updateViewLayout(this@FloatButton, params)
                                }
                            })
                            animator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {

                                }

                                // After the snap, picks the edge background and stores both
                                // coordinates, which the next window creation reads back.
                                override fun onAnimationEnd(animation: Animator) {
                                    updateBackground(params.x)
                                    val mmkv = McPreferences.newInstance("AppBrandUI", 2)
                                    mmkv.putInt("locationX", params.x)
                                    mmkv.putInt("locationY", params.y)
                                }

                                override fun onAnimationCancel(animation: Animator) {

                                }

                                override fun onAnimationRepeat(animation: Animator) {

                                }
                            })
                            animator.start()
                            return isMove //拖动时不触发点击事件
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (!isFirstPointer(event)) {
                                return false
                            }
                            val dx: Float = event!!.x - startX
                            val dy: Float = event.y - startY
                            //移动距离大于TouchSlop
                            if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                                //修改位置布局参数
                                setBackgroundResource(R.drawable.p_appbrand_float_item_round)
                                // The window origin is the raw finger position minus the press
                                // offset, so the same point of the button stays under the finger.
                                params.x = (event.rawX - startX).toInt()
                                params.y = (event.rawY - startY - statusBarHeight).toInt()
                                windowManager.updateViewLayout(this@FloatButton, params)
                                // Consuming the move keeps the view's own touch handling from
                                // seeing it.
                                return true
                            }
                        }
                    }
                    return false
                }

                // True inside the bottom-right square of side cornerSize; with a 1080x2340 screen
                // and cornerSize 165 that means x ≥ 915 and y ≥ 2175.
                fun hitCorner(x: Float, y: Float): Boolean {
                    return x >= screenWidth - cornerSize && y >= screenHeight - cornerSize
                }
            })
        }
    }

    init {
        // The icon fills the frame inside the padding.
        val p = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_9)
        setPadding(padding, padding, padding, padding)
        //设置阴影
        elevation = context.resources.getDimension(R.dimen.mc_px_5)
        addView(iconView, p)
        isActivated = true
        setBackgroundResource(R.drawable.p_appbrand_float_item_round)
    }

    fun visible(show: Boolean) {
        // Posted to the main looper so it can be called from any thread; VISIBLE only when show is
        // true and the target is not resumed, otherwise GONE.
        Handler(Looper.getMainLooper()).post { visibility = if (show && !mTargetResume) VISIBLE else View.GONE }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        internal var floatButton: FloatButton? = null

        fun show(context: Context, bundle: Bundle): FloatButton {
            // Fires the "workplace_gesture_minimize_success" bundle event on every call, before
            // showing.
            BundleHandler.handleBundle("workplace_gesture_minimize_success", null)
            val floatButton = floatButton ?: FloatButton(context.applicationContext)
            floatButton.show(bundle)
            this.floatButton = floatButton
            return this.floatButton!!
        }

        fun visible(needShow: Boolean) {
            floatButton?.visible(needShow)
        }

        fun isSameAppBrandTarget(intent: Intent): Boolean {
            return isSameAppBrandTarget(intent, floatButton?.bundle)
        }

        fun isSameAppBrandTarget(intent: Intent, bundle: Bundle?): Boolean {
            val url = intent.getStringExtra("appBrandUrl") ?: ""
            val identifier = intent.getStringExtra("identifier") ?: ""
            val oldUrl = bundle?.getString("appBrandUrl")
            val oldIdentifier = bundle?.getString("identifier") ?: ""
            // True when the stored URL equals the intent URL, or, for a non-empty identifier, when
            // the stored URL contains "identifier/" or the identifiers match; with identifier
            // "abc" and stored URL "x/abc/index" it is true. A null bundle always gives false.
            return oldUrl != null && oldUrl == url || identifier.isNotEmpty() && ((oldUrl != null && oldUrl.contains("$identifier/")) || identifier == oldIdentifier)
        }

        fun hideAndUnbindTarget(appBrand: AppBrandUI) {
            // Sets the page's swipeBackLayout tag to false, then removes the windows without
            // finishing the page.
            appBrand.swipeBackLayout?.tag = false
            floatButton?.dismiss()
        }

        fun showAndBindTarget(appBrand: AppBrandUI) {
            val swipeBackLayout = appBrand.swipeBackLayout
            (swipeBackLayout?.rootView?.findViewById<FloatCorner>(R.id.p_appbrand_float_corner))?.onCornerHit()
            appBrand.finish()
        }

        fun hideTaskView() {
            // Does nothing when there is no button or no task view.
            floatButton?.mAppBrandTaskView?.hide()
        }
    }
}
