/*
 * Draws a grey full circle as the track and a blue arc over it for the value, both sized to the
 * view's shorter side, and centres the value's text. Touches are turned into an angle about the
 * centre and then into a value. setCurrentValue clamps the value to 0–100 and redraws, and both
 * touch and callers go through it.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a value from 0 to 100, the value written in its
 * middle as a percentage. With touch enabled, a finger on the ring sets the value.
 */
public class RadialProgressWidget extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always within 0 to 100, because every write goes through the clamp in setCurrentValue.
     */
    private int currentValue;
    private boolean touchEnabled = true;

    public RadialProgressWidget(Context context) {
        this(context, null);
    }

    public RadialProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(6 * density);
        track.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(6 * density);
        bar.setStrokeCap(Paint.Cap.ROUND);
        bar.setColor(Color.rgb(0x21, 0x96, 0xF3));
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        text.setColor(Color.rgb(0x21, 0x21, 0x21));
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int value) {
        // For example, 150 becomes 100 and -5 becomes 0.
        currentValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false leaves the touch to the parent views.
            return false;
        }
        // atan2(dx, up) measures clockwise from twelve o'clock. A touch right of centre gives 90
        // and one left of centre gives -90.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Adding 360 and taking the remainder maps the angle to 0–360, and each 3.6 degrees is one
        // percent. For example, -90 becomes 270, which is 75, and 359.9 rounds to 100.
        setCurrentValue((int) Math.round((angle + 360) % 360 / 3.6));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the thick line inside the view's bounds. The left
        // padding is added as well.
        float inset = bar.getStrokeWidth() / 2 + getPaddingLeft();
        float size = Math.min(getWidth(), getHeight());
        // A square of the shorter side, centred, so the ring stays round in a non-square view.
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawArc(oval, 0, 360, false, track);
        // Android's 0 degrees is three o'clock, so -90 starts the bar at the top, sweeping 3.6
        // degrees per percent.
        canvas.drawArc(oval, -90, currentValue * 3.6f, false, bar);
        // Ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down until the digits sit vertically centred.
        canvas.drawText(currentValue + "%", getWidth() / 2f, getHeight() / 2f - (text.ascent() + text.descent()) / 2, text);
    }
}
