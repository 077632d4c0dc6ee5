/*
 * Puts watermark drawables in front of views and whole activity windows. Activities get one
 * through setActivityForeground, an RxJava chain that skips some activities and logged-out states,
 * builds or reuses a shared drawable on the io scheduler, and sets it as the decor view's
 * foreground on the main thread. Single views get one through wrap. From Android M any view takes
 * a foreground directly; older versions need a FrameLayout, so a view that is not one is moved
 * into a new WaterContainer at the same place in its parent. getDefaultDrawable sizes the text
 * rows from the screen height.
 */
package com.branoro.widget.watermark

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshContentHost

import com.goertek.im.R
import com.drarezo.base.StatusBarUtil
import com.drarezo.log.MLog
import com.drarezo.meeting.ui.McMeetingActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.activity.FileEntryActivity
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.share.McShareActivity
import com.drarezo.util.ScreenUtils
import com.drarezo.util.SizeUtils

import chat.util.DisplayNames

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

/**
 * 设置水印容器，用于添加view时保证外加一层FrameLayout
 */
class WaterContainer : FrameLayout {
    /**
     * Error consumer for the chain, so a failure while filtering or loading is logged rather than
     * left unhandled.
     */
    internal object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            MLog.e(t)
        }
    }

    /**
     * Returns false, which drops the emission so no foreground is set, in these cases: the share,
     * file entry and meeting activities, when login is not possible, when the uid is empty, or
     * when there is no login info.
     */
    internal class WaterMarkFilter(private val activityName: String) : Predicate<String> {
        override fun test(t: String): Boolean {
            return if (TextUtils.equals(activityName, McShareActivity::class.java.getName())
                    || TextUtils.equals(activityName, FileEntryActivity::class.java.getName())
                    || TextUtils.equals(activityName, McMeetingActivity::class.java.getName())
                    || !MucSdk.canLogin() || TextUtils.isEmpty(MucSdk.uid()) || MucSdk.getInstance().loginInfo == null) {
                false
            } else true
        }
    }

    /**
     * The input is the activity name, which is not used here. The text comes from the current
     * user's uid and name, as formatted for display.
     */
    internal class ForegroundLoader(private val activity: Activity) : Function<String, Drawable?> {
        override fun apply(activityName: String): Drawable? {
            // Kept in the companion and reused by every later activity while the name text stays
            // the same. This runs on the io scheduler.
            val name = DisplayNames.formatChatName(
                    activity.baseContext,
                    MucSdk.uid(), MucSdk.curUserInfo().name)
            // The drawable is rebuilt only when nothing is cached or the formatted name has
            // changed. Otherwise the same drawable object is returned, so several decor views can
            // share one instance.
            if (foregroundDrawable == null || foregroundName != name) {
                val context = activity.baseContext
                foregroundDrawable = getDefaultDrawable(context, name)
                foregroundName = name
            }
            return foregroundDrawable
        }

    }

    /**
     * Runs on the main thread after the load has finished.
     */
    internal class ForegroundApplier(private val activity: Activity) : Consumer<Drawable?> {

        override fun accept(foregroundDrawable: Drawable?) {
            // The activity may have finished or been destroyed while the load ran on the io
            // thread; in that case the drawable is not applied.
            if (!activity.isFinishing && !activity.isDestroyed) {
                val window = activity.window
                val decorView = window.decorView
                // Only a FrameLayout decor view is given the foreground; any other decor view is
                // left unchanged.
                if (decorView is FrameLayout) {
                    decorView.foreground = foregroundDrawable
                }
            }
        }
    }


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object {

        // Cache shared by all activities through ForegroundLoader. It is paired with the name it
        // was built for, held in foregroundName.
        private var foregroundDrawable: Drawable? = null

        private var foregroundName: String? = null

        @JvmStatic
        fun getDefaultDrawable(context: Context, waterMarkStr: String): Drawable {
            val statusHeight = StatusBarUtil.getStatusBarHeight(context)
            val epMenuHeight: Int = SizeUtils.dp2px(context, 50f)
            val screenHeight: Int = ScreenUtils.getScreenHeight(context)
            val top = statusHeight+epMenuHeight.toFloat()
            val lines = 4
            // Splits the screen below the top margin, minus a 100 dp bottom reserve, into four
            // rows. For example, with a 72 px status bar, density 3 and a 2340 px screen, top is
            // 72 + 150 = 222 and each row is (2340 - 222 - 300) / 4 = 454 px. That row height
            // becomes the cell's vertical gap.
            val lineHeight: Int = ((screenHeight.toFloat() - top - SizeUtils.dp2px(context, 100f)) / lines).toInt()
            // The chat color is chosen only when the context passed in is itself a V5ChatActivity.
            val textColor = if (context is V5ChatActivity) {
                ContextCompat.getColor(context, R.color.water_mark_text_color_chat)
            } else {
                ContextCompat.getColor(context, R.color.water_mark_text_color)
            }
            // The horizontal gap is 80 dp, the tilt stays at the builder default, and the pattern
            // starts at top.
            return WaterMarkDrawable.WaterMarkDrawableBuilder()
                    .withTextColor(textColor)
                    .withTextSize(context.resources.getInteger(R.integer.water_mark_text_size))
                    .withInsetWidth(SizeUtils.dp2px(context, 80f))
                    .withInsetHeight(lineHeight)
                    .withMarginTop(top)
                    .withMarginBottom(0f)
                    .build(waterMarkStr)
        }

        /**
         * 获取View前景Drawable
         */
        @JvmStatic
        fun getWaterDrawable(view: View): Drawable? {
            var drawable: Drawable? = null
            // Mirrors the version checks in wrap. Below M only a FrameLayout, or the
            // WaterContainer parent of a view, holds a foreground; any other view yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable = view.foreground
            } else {
                if (view is FrameLayout) {
                    drawable = view.foreground
                } else {
                    if (view.parent is WaterContainer) {
                        drawable = (view.parent as WaterContainer).foreground
                    }
                }
            }
            return drawable
        }


        @JvmStatic
        fun setActivityForeground(activity: Activity?) {
            if (activity != null) {
                val activityName = activity.javaClass.name
                // subscribeOn moves the emission, the filter and the map onto the io scheduler,
                // and observeOn brings the result back to the main thread for ForegroundApplier. A
                // null activity does nothing.
                Observable.just(activityName)
                        .filter(WaterMarkFilter(activityName))
                        .map(ForegroundLoader(activity))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ForegroundApplier(activity), ErrorLogger)
            }
        }

        /**
         * 给view外层包一个水印Drawable，这样显示的时候会有水印
         */
        @JvmStatic
        fun wrap(view: View, drawable: Drawable?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(drawable)
            } else {
                if (view is FrameLayout) {
                    view.setForeground(drawable)
                } else {
                    // A view already wrapped by an earlier call keeps its container, which only
                    // gets its foreground replaced, so repeated calls do not nest containers.
                    if (view.parent is WaterContainer) {
                        (view.parent as WaterContainer).setForeground(drawable)
                    } else {
                        //子view外层再嵌套一层FrameLayout
                        //以WaterContainer替换view，达到给view外添加一层的目的
                        val linearLayout = WaterContainer(view.context)
                        // The view must already be in a ViewGroup; the cast fails for a detached
                        // view.
                        val parent = view.parent as ViewGroup
                        // The container takes over the view's original layout params, so it fills
                        // the same slot in the parent, and the view then fills the container.
                        linearLayout.layoutParams = view.layoutParams

                        // Read before removeView, because after removal the view is no longer a
                        // child and its index is lost.
                        val index = parent.indexOfChild(view)

                        //将view从父布局中remove，作为linearLayout的子view
                        parent.removeView(view)

                        //linearLayout增加一层，并作为view的父布局
                        //用于把水印放到linearLayout上
                        linearLayout.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

                        //将linearLayout（其中包含view）插到原view位置，达到原位布局目的
                        if (parent is RefreshContentHost) {
                            // For a refresh layout, the container is handed over as the refresh
                            // content instead of being added at the index.
                            val host = parent as RefreshContentHost
                            host.setRefreshContent(linearLayout)
                        } else {
                            parent.addView(linearLayout, index)
                        }
                        // Set once the container is in place; the watermark is drawn over the
                        // whole container and so over the view.
                        linearLayout.setForeground(drawable)
                    }
                }
            }

        }

        /**
         * 给view外层包一个水印drawable，显示水印内容
         */
        @JvmStatic
        fun wrap(view: View, waterMarkStr: String) {
            // Builds the default drawable from the view's context, so the color choice depends on
            // whether that context is a V5ChatActivity.
            val context = view.context
            wrap(view, getDefaultDrawable(context, waterMarkStr))
        }
    }
}
