package com.drarezo.widget.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a screen with keyboard panels; KeyboardUtil.attach follows the keyboard through the
 * window's layout.
 */
public class KPSwitchRootLinearLayout extends LinearLayout {

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
