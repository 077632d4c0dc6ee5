package com.drarezo.camerax.utils

import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

/**
 * Set of extension functions designed for [View]
 */
const val IMMERSIVE_UI_FLAGS = View.SYSTEM_UI_FLAG_LOW_PROFILE or
        View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

/**
 * Add all padding from display cutout to this view.
 *
 * Display cutout is the area that might not be visible to end user. Usually a
 * camera hole in the middle of the screen.
 */
@RequiresApi(Build.VERSION_CODES.P)
fun View.padWithDisplayCutout() {

    /** Helper method that sets this view's padding to the camera cutout safe area */
    fun doPadding(cutout: DisplayCutout) = setPadding(
            cutout.safeInsetLeft,
            cutout.safeInsetTop,
            cutout.safeInsetRight,
            cutout.safeInsetBottom)

    // Apply camera cutout safe area to the current view paddings
    rootWindowInsets?.displayCutout?.apply { doPadding(this) }

    // Apply camera cutout padding on any new window insets, and return insets for
    // further processing by the framework
    setOnApplyWindowInsetsListener { _, insets ->
        insets.displayCutout?.apply { doPadding(this) }
        // The insets are returned without being consumed, so other views and the framework still
        // receive them.
        insets
    }
}

/**
 * Shows the UI in an immersive way by disabling additional elements like status/nav bars.
 */
fun AlertDialog.showImmersive() {
    // Set the dialog to not focusable
    this.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    // Make this dialog fullscreen
    this.window?.decorView?.systemUiVisibility = IMMERSIVE_UI_FLAGS

    // Show the dialog while still in immersive mode
    this.show()

    // Set the dialog to focusable again
    this.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
}

const val PRESS_FEEDBACK_DELAY = 50L

const val LONG_PRESS_DELAY = 100L

/**
 * 对选中的按钮做模拟点击效果
 * @param interval 效果持续时间
 */
fun ImageButton.simulateClick(interval:Long = PRESS_FEEDBACK_DELAY){
    // The click listener runs synchronously before the pressed state is shown.
    performClick()//回调点击事件
    isPressed = true
    invalidate()
    // The pressed state is cleared after interval ms (default 50), so a simulated press stays
    // visible for one short frame window.
    postDelayed({
        invalidate()
        isPressed = false
    },interval)

}
