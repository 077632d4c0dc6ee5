package com.drarezo.widget.kpswitch.widget;

import android.view.View;

import com.drarezo.widget.kpswitch.util.KeyboardUtil;

/**
 * The state shared by the panel layouts: a panel takes the keyboard's height, shows only while
 * the keyboard is hidden, and is shown or hidden through these calls.
 */
final class PanelHandler {

    private final View panel;
    private boolean keyboardShowing;

    PanelHandler(View panel) {
        this.panel = panel;
    }

    boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    void onKeyboardShowing(boolean showing) {
        keyboardShowing = showing;
        if (showing) panel.setVisibility(View.INVISIBLE);
        else if (panel.getVisibility() == View.INVISIBLE) panel.setVisibility(View.GONE);
    }

    void refreshHeight(int keyboardHeight) {
        if (keyboardHeight <= 0) return;
        if (panel.getLayoutParams() != null && panel.getLayoutParams().height != keyboardHeight) {
            panel.getLayoutParams().height = keyboardHeight;
            panel.requestLayout();
        }
    }

    void show() {
        refreshHeight(KeyboardUtil.getKeyboardHeight(panel.getContext()));
        panel.setVisibility(View.VISIBLE);
    }

    void hide() {
        panel.setVisibility(View.GONE);
    }
}
