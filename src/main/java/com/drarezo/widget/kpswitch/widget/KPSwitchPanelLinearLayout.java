/*
 * A LinearLayout panel that stands in for the soft keyboard. Each IPanelHeightTarget call is
 * passed to the panel's own PanelHandler, which sizes the panel to the keyboard's height and shows
 * or hides it around the keyboard. Only isVisible reads the view directly.
 */
package com.drarezo.widget.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel (emoji, pictures, more options) in the place of the soft keyboard, at its height; see
 * KPSwitchConflictUtil.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout implements IPanelHeightTarget {

    /**
     * The handler is built in the field initializer with this, so it exists for either
     * constructor.
     */
    private final PanelHandler handler = new PanelHandler(this);

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshHeight(int keyboardHeight) {
        handler.refreshHeight(keyboardHeight);
    }

    @Override
    public void onKeyboardShowing(boolean showing) {
        handler.onKeyboardShowing(showing);
    }

    @Override
    public boolean isKeyboardShowing() {
        return handler.isKeyboardShowing();
    }

    @Override
    public boolean isVisible() {
        // Only VISIBLE counts. The INVISIBLE state that the handler sets while the keyboard shows
        // counts as not visible.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void handleShow() {
        handler.show();
    }

    @Override
    public void handleHide() {
        handler.hide();
    }
}
