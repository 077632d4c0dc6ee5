package com.drarezo.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Colours the status bar, chooses its light or dark icons, and lays content under it.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /** Colours the status bar; its icons turn dark on a light colour. */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (isLight(color)) setLightMode(activity);
        else setDarkMode(activity);
    }

    /** As setColor; where the icons can't turn dark, a light colour is darkened to keep them seen. */
    public static void setColorCompat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isLight(color)) {
            color = Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
        }
        setColor(activity, color);
    }

    /** A view of the status bar's height in that colour, to put above content laid under the bar. */
    public static View createStatusBarView(Activity activity, int color) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        view.setBackgroundColor(color);
        return view;
    }

    /** Dark icons, for a light status bar. */
    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    /** Light icons, for a dark status bar. */
    public static void setDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Lays the content under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setImmersive(Activity activity) {
        setTransparent(activity);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** A transparent bar with dark icons, for screens with a light top. */
    public static void setupStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setupStatusBarStyle(Activity activity) {
        setLightMode(activity);
    }

    /** Icons that suit the bar's current colour. */
    public static void applyStatusBarStyle(Activity activity) {
        setLightStatusBar(activity, isLight(activity.getWindow().getStatusBarColor()));
    }

    /** Lets the drawer's content lie under a transparent bar coloured by the given colour. */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color) {
        setTransparent(activity);
        drawerLayout.setFitsSystemWindows(false);
        drawerLayout.setStatusBarBackgroundColor(color);
        if (isLight(color)) setLightMode(activity);
        else setDarkMode(activity);
    }

    public static void applyToDrawerLayout(Activity activity, DrawerLayout drawerLayout) {
        setColorForDrawerLayout(activity, drawerLayout, activity.getWindow().getStatusBarColor());
    }

    static boolean isLight(int color) {
        if (Color.alpha(color) == 0) return true;
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.7;
    }
}
