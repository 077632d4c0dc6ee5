package com.drarezo.session.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The guide's dashed elbow line, drawn offset px inside its box. Along the bottom: from the left
 * edge to the right, then up to the top. Otherwise: from the bottom up the left side, then along
 * the top to the right edge.
 */
public class RectDashLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean bottom;
    private int offset;
    private int dash;
    private int gap;
    private int stroke;

    public RectDashLine(Context context) {
        super(context);
    }

    public RectDashLine isBottom(boolean bottom) {
        this.bottom = bottom;
        return this;
    }

    public RectDashLine initDimen(int offset, int dash, int gap, int stroke) {
        this.offset = offset;
        this.dash = dash;
        this.gap = gap;
        this.stroke = stroke;
        return this;
    }

    public RectDashLine initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(stroke);
        paint.setPathEffect(new DashPathEffect(new float[]{dash, gap}, 0));
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        if (bottom) {
            path.moveTo(0, h - offset);
            path.lineTo(w - offset, h - offset);
            path.lineTo(w - offset, 0);
        } else {
            path.moveTo(offset, h);
            path.lineTo(offset, offset);
            path.lineTo(w, offset);
        }
        canvas.drawPath(path, paint);
    }
}
