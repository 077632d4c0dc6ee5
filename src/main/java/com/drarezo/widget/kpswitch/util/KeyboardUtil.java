package com.drarezo.widget.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.drarezo.widget.kpswitch.widget.IPanelHeightTarget;

/**
 * Follows the soft keyboard: whether it shows and how tall it is (kept for the panels that stand
 * in for it), from the window's visible frame.
 */
public final class KeyboardUtil {

    /** Told when the keyboard shows or hides. */
    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    private static final String PREFS = "kpswitch";
    private static final String KEY_HEIGHT = "keyboard_height";

    private KeyboardUtil() {
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The keyboard's last known height, or a third of the screen before it has shown. */
    public static int getKeyboardHeight(Context context) {
        int fallback = context.getResources().getDisplayMetrics().heightPixels / 3;
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_HEIGHT, fallback);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, OnKeyboardShowingListener listener) {
        return attach(activity, null, listener);
    }

    /** Watches the keyboard for the screen, telling the panel and the listener of its changes. */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final IPanelHeightTarget target,
                                                                 final OnKeyboardShowingListener listener) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                View root = content.getRootView();
                root.getWindowVisibleDisplayFrame(frame);
                int keyboardHeight = root.getHeight() - frame.bottom;
                boolean nowShowing = keyboardHeight > root.getHeight() / 5;
                if (nowShowing) {
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, keyboardHeight).apply();
                    if (target != null) target.refreshHeight(keyboardHeight);
                }
                if (nowShowing != showing) {
                    showing = nowShowing;
                    if (target != null) target.onKeyboardShowing(nowShowing);
                    if (listener != null) listener.onKeyboardShowing(nowShowing);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }
}
