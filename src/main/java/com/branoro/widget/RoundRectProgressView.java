/*
 * Draws one translucent black rounded rectangle from a moving top edge down to the bottom of the
 * view, so the shaded part shrinks as the percent rises. setPercent clamps the value and asks for
 * a redraw, and onDraw reads only that one field.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded square over an app icon that empties as the app downloads: the part not yet
 * downloaded stays shaded.
 */
public class RoundRectProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int percent;

    public RoundRectProgressView(Context context) {
        this(context, null);
    }

    public RoundRectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0, and the top edge in onDraw never
        // leaves the view.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top edge is at height × percent / 100. With a height of 80 and a percent of 25, the
        // shade runs from y 20 to 80. At 100 the rectangle is empty and nothing shows.
        rect.set(0, getHeight() * percent / 100f, getWidth(), getHeight());
        // The corner radius is an eighth of the shorter side, for example 10 for an 80 × 100 view.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
