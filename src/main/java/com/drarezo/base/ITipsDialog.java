package com.drarezo.base;

import android.content.Context;

/**
 * A screen that shows loading and tips dialogs through a TipsDialogDelegate.
 */
public interface ITipsDialog {

    Context getContext();

    TipsDialogDelegate getTipsDialogDelegate();

    void hideTipsDialog();

    boolean isShowing();

    void showLoading();

    void showLoading(boolean cancelable);

    void showLoading(String message, boolean cancelable);

    void showTips(int iconRes, String tips);

    void showTips(int iconRes, String tips, boolean cancelable);

    void showTips(int iconRes, String tips, long duration);
}
