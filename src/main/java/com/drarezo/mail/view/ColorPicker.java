/*
 * Holds one colour and shows it as the view's background, replacing it on touch with a fully
 * saturated, full-value hue taken from the touch position along the width.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour: a strip of hues, touched to choose.
 */
public class ColorPicker extends View {
    private int color = Color.RED;

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        setBackgroundColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skipped while the width is 0, because the division below would give no usable hue.
        if (getWidth() > 0) {
            // The hue is proportional to x and clamped to 0..359: x of 360 on a 720-wide view
            // gives hue 180.
            float hue = Math.max(0, Math.min(359, event.getX() * 360f / getWidth()));
            setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        // Returning true consumes every touch, so moves after the first one keep arriving and keep
        // changing the colour.
        return true;
    }
}
