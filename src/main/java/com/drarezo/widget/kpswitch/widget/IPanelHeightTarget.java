package com.drarezo.widget.kpswitch.widget;

/**
 * A panel that stands in for the soft keyboard, at the keyboard's height.
 */
public interface IPanelHeightTarget {

    void refreshHeight(int keyboardHeight);

    void onKeyboardShowing(boolean showing);

    boolean isKeyboardShowing();

    /** Shown when visible and the keyboard isn't. */
    boolean isVisible();

    void handleShow();

    void handleHide();
}
