/*
 * Provides view and window helpers. One widens a view's touch area by installing a TouchDelegate
 * on its parent. Another switches an activity between full-screen and normal display, using
 * decor-view system UI flags on API 19 and above and the window's FLAG_FULLSCREEN below that.
 */
package com.drarezo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

/**
 * View 扩展类
 */

public class ViewUtils {

    /**
     * params 左上右下扩展的dp值
     *
     * @param view
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void expandTouchDelegate(View view, int left, int top, int right, int bottom) {
        // Each margin is passed through SizeUtils.dp2px and reordered into the top, bottom, left,
        // right order that expandViewTouchDelegate takes.
        Context context = view.getContext();
        expandViewTouchDelegate(view, SizeUtils.dp2px(context, top), SizeUtils.dp2px(context, bottom), SizeUtils.dp2px(context, left), SizeUtils.dp2px(context, right));
    }


    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Example: hit rect (100,100)-(140,140) with 10 px on every side becomes
                // (90,90)-(150,150). The parent then forwards touches in that area to the view.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // A parent holds only one TouchDelegate, so calling this for a second child of the
                // same parent replaces the first child's expansion.
                if (view.getParent() instanceof View) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }


    /**
     * 设置/取消全屏
     *
     * @param activity
     * @param fullscreen
     */
    public static void setFullScreen(Activity activity, boolean fullscreen) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so older versions fall back to the
        // window flag.
        if (Build.VERSION.SDK_INT >= 19) {
            if (fullscreen) {
                activity.getWindow().getDecorView().setSystemUiVisibility(// hide statusBar
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                // Clears each flag set above except LAYOUT_STABLE, and keeps any other bits
                // already on the decor view.
                systemUiVisibility &= ~ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                systemUiVisibility &= ~ View.SYSTEM_UI_FLAG_FULLSCREEN;
                systemUiVisibility &= ~ View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                systemUiVisibility &= ~ View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                systemUiVisibility &= ~ View.SYSTEM_UI_FLAG_LOW_PROFILE;
                activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
        } else {
            if (fullscreen) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // setFlags changes only the bits in the mask, so passing the inverted flag with
                // FLAG_FULLSCREEN as the mask clears just that bit.
                activity.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
