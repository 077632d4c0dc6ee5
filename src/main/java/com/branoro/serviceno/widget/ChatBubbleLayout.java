package com.branoro.serviceno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bubble of a service-account chat row: its content holder inflates the message view into it.
 */
public class ChatBubbleLayout extends FrameLayout {
    public ChatBubbleLayout(Context context) {
        super(context);
    }

    public ChatBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
