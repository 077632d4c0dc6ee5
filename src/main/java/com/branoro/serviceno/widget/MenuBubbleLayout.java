package com.branoro.serviceno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bubble that holds a service account's sub-menu list.
 */
public class MenuBubbleLayout extends LinearLayout {
    public MenuBubbleLayout(Context context) {
        super(context);
    }

    public MenuBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
