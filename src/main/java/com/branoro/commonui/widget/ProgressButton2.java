/*
 * Adds nothing to ProgressButton: both constructors pass straight through, so it draws and tracks
 * state exactly as that class does.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app store's download button: a ProgressButton.
 */
public class ProgressButton2 extends ProgressButton {
    public ProgressButton2(Context context) {
        super(context);
    }

    public ProgressButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
