package com.drarezo.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarezo.widget.dialog.McTipsDialog;

/**
 * Shows one loading or tips dialog at a time for a screen: a new one replaces the one shown, and
 * a tips dialog with a duration hides itself when it has passed. The icon is one of McTipsDialog's
 * ICON_TYPE_ values.
 */
public class TipsDialogDelegate {

    /** How long showTips(iconType, tips) shows its dialog. */
    public static final long DEFAULT_DURATION = 1500L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private final Runnable hide = this::hideTipsDialog;

    public TipsDialogDelegate(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The screen the dialogs show on, when it is an activity; else null. */
    public Activity context() {
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The dialog shown last, or null. */
    public Dialog getDialog() {
        return dialog;
    }

    protected Dialog createDialog(int iconType, CharSequence tips, boolean cancelable) {
        return new McTipsDialog.Builder(context).setIconType(iconType).setTipWord(tips).create(cancelable);
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        showLoading(null, cancelable);
    }

    public void showLoading(String message, boolean cancelable) {
        show(McTipsDialog.ICON_TYPE_LOADING, message, cancelable, 0);
    }

    public void showTips(int iconType, String tips) {
        show(iconType, tips, true, DEFAULT_DURATION);
    }

    public void showTips(int iconType, String tips, boolean cancelable) {
        show(iconType, tips, cancelable, DEFAULT_DURATION);
    }

    public void showTips(int iconType, String tips, long duration) {
        show(iconType, tips, true, duration);
    }

    private void show(int iconType, CharSequence tips, boolean cancelable, long duration) {
        hideTipsDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog = createDialog(iconType, tips, cancelable);
        dialog.show();
        if (duration > 0) handler.postDelayed(hide, duration);
    }

    public void hideTipsDialog() {
        handler.removeCallbacks(hide);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already gone with its activity.
            }
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
