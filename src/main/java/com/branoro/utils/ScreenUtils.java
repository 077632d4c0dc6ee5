/*
 * Reads display sizes through the application's WindowManager and uses the gap between the visible
 * height and the real height to track a navigation bar. setNavigationListener registers a layout
 * listener only when that gap exists. The listener then calls show or hide whenever the view's
 * height changes. The size methods call ConnectApplication.getInstance(), so the application
 * instance must exist before they are used.
 */
package com.branoro.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.branoro.ConnectApplication;

public class ScreenUtils {

    /**
     * getMetrics reports the area available to the app, which can be smaller than the physical
     * screen when system bars take space.
     */
    public static int getHeight(){
        Context context = ConnectApplication.getInstance();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getRealHeight(){
        Context context = ConnectApplication.getInstance();
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics exists only from API 17. Below that, this returns the same value as
        // getHeight.
        if (Build.VERSION.SDK_INT >= 17){
            defaultDisplay.getRealMetrics(metrics);
        } else {
            defaultDisplay.getMetrics(metrics);
        }
        return metrics.heightPixels;
    }


    public static int getWidth(){
        Context context = ConnectApplication.getInstance();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void setNavigationListener(final View view, final NavigationListener navigationListener){
        if (view == null || navigationListener == null){
            return;
        }
        // Equal heights mean no gap was found, so no listener is added. On API levels below 17 the
        // heights are always equal, so it returns here.
        if (getRealHeight() == getHeight()){
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // lastHeight starts at 0, so the first layout pass with a non-zero height always
            // reports once.
            public int lastHeight;

            @Override
            public void onGlobalLayout() {
                // The view is expected to fill the window height, so its height stands for the
                // space the bar leaves.
                int currentHeight = view.getHeight();
                if (lastHeight!= currentHeight){
                    lastHeight = currentHeight;
                    // Only a height equal to the full real display counts as hidden. Any other new
                    // height calls show, whatever made the view change size.
                    if (currentHeight == ScreenUtils.getRealHeight()){
                        if (navigationListener !=null){
                            navigationListener.hide();
                        }
                    } else {
                        if (navigationListener !=null){
                            navigationListener.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Callback pair that setNavigationListener calls on the main thread from layout passes.
     */
    public interface NavigationListener {
        void show();
        void hide();
    }
}
