package com.drarezo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button; it looks as the theme's buttons do.
 */
public class McButton extends AppCompatButton {

    public McButton(Context context) {
        super(context);
    }

    public McButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
