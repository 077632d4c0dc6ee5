package com.branoro.serviceno.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws the unread dot in place of the text it covers, centred on the line.
 */
public class UnreadDotSpan extends ImageSpan {
    public UnreadDotSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_CENTER);
    }
}
