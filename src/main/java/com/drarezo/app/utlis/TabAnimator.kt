/*
 * Runs show and hide animations for a bottom tab and a top area. The bottom tab slides by its own
 * height over 200 ms. The top area swaps between a tab view and a title bar whose height moves
 * between 44 dp and 30 dp while the title text goes from 24 to 14. Private helpers convert dp to
 * pixels and drive ValueAnimators that rewrite a layout height or text size on each frame. All
 * entry points are stateless companion functions that start their animations at once.
 */
package com.drarezo.app.utlis

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

class TabAnimator {
    /**
     * Gives every AnimatorListener callback an empty default, so implementers override only the
     * ones they need.
     */
    interface TabAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationCancel(p0: Animator) {

        }

        override fun onAnimationEnd(p0: Animator) {

        }

        override fun onAnimationRepeat(p0: Animator) {

        }

        override fun onAnimationStart(p0: Animator) {

        }

    }


    companion object {

        private fun dip2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 44 dp
            // gives 121.0 + 0.5, which becomes 121, and 30 dp gives 82.5 + 0.5, which becomes 83.
            return (dpValue * scale + 0.5f).toInt()
        }

        //改变父view的高度
        private fun updateParentHeight(startValue: Int, endValue: Int, view: View, duration: Long) {
            val valueAnimator = ValueAnimator.ofInt(startValue, endValue)
            valueAnimator.addUpdateListener { valueAnimator ->
                val params = view.layoutParams
                // Each frame writes the interpolated height into the existing params and reassigns
                // them so the view is measured again.
                params.height = valueAnimator.animatedValue as Int
                view.layoutParams = params
                view.requestLayout()
            }

            valueAnimator.duration = duration
            valueAnimator.start()

        }

        //改变字体的大小
        private fun updateTextSize(startValue: Int, endValue: Int, view: TextView, duration: Long) {
            val textSizeAnimator = ValueAnimator.ofInt(startValue, endValue)
            // The integer steps are widened to Float, and this textSize setter takes sp, so the
            // size changes in whole-sp jumps.
            textSizeAnimator.addUpdateListener { valueAnimator -> view.textSize = (valueAnimator.animatedValue as kotlin.Int) * 1.0f }
            textSizeAnimator.duration = duration
            textSizeAnimator.start()
        }

        /**
         * 隐藏的Android的Bottom的tab
         */
        fun hideBottom(view: View) {
            // Y moves from 0 to 1.0 of the view's own height, so the view slides down by its full
            // height.
            val mHiddenAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f)
            mHiddenAction.duration = 200L
            view.startAnimation(mHiddenAction)
            view.visibility = View.GONE
        }

        fun showBottom(view: View) {
            // This is the reverse of hideBottom: the view starts one full height lower and slides
            // up to its place.
            val mShowAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
            mShowAction.duration = 200L
            view.startAnimation(mShowAction)
            view.visibility = View.VISIBLE
        }

        /***
         * 隐藏第二个tab
         * @param titleBar 父布局(容器)
         * @param titleText textView
         */
        fun hideTop(tabView: View, titleBar: View, titleText: TextView, context: Context) {
            val maxHeight = dip2px(context, 44.0f)
            val minHeight = dip2px(context, 30.0f)

            // Setting 24 first means the title starts at the same size the text animation begins
            // from.
            titleText.textSize = 24.0f
            updateParentHeight(maxHeight, minHeight, titleBar, 200L)
            tabView.visibility = View.GONE
            titleBar.visibility = View.VISIBLE
            updateTextSize(24, 14, titleText, 200L)
            tabView.layoutParams.height = 90
        }

        /**
         * 显示Android的Top的tab
         */
        fun showTop(tabView: View, titleBar: View, context: Context) {
            val maxHeight = dip2px(context, 44.0f)
            val minHeight = dip2px(context, 30.0f)
            titleBar.visibility = View.GONE
            tabView.visibility = View.VISIBLE
            // This height animation targets tabView rather than titleBar, growing it from 30 dp to
            // 44 dp.
            updateParentHeight(minHeight, maxHeight, tabView, 200L)
        }
    }

}
