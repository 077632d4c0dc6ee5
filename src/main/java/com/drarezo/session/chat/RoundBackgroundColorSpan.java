/*
 * Span that replaces its text with a rounded background in bgColor and draws the text centered on
 * it in textColor. getSize reserves the horizontal room and draw paints the shape and the text,
 * both padded by multiples of PADDING.
 */
package com.drarezo.session.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private static final int PADDING = 5;
    private final int bgColor;
    private final int textColor;


    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int lastColor = paint.getColor();
        paint.setColor(bgColor);
        float measureText = paint.measureText(text, start, end);
        float height = bottom - top;
        float width;
        // A tall line with short text gets a square base: height 30 and text 8 gives 30 > 28, so
        // width is 30. Height 30 with text 40 fails the test, so width is 40 + 30 = 70.
        if (height > PADDING * 4 + measureText) {
            width = height;
        } else {
            width = measureText + PADDING * 6;
        }
        // The rect reaches PADDING above and below the line and 2*PADDING past width. A corner
        // radius equal to the line height is over half the rect's height, so the ends are fully
        // rounded.
        RectF rect = new RectF(x, top - PADDING, (x + width + PADDING * 2), bottom + PADDING);
        canvas.drawRoundRect(rect, height, height, paint);
        //绘制
        paint.setColor(textColor);
        // Text starts PADDING plus half the spare width in. With width 70 and text 40 it runs from
        // x+20 to x+60, centered in the 80-pixel rect.
        canvas.drawText(text, start, end, x + PADDING + (width - measureText) / 2, y, paint);
        // Restores the paint's color because the same Paint draws the rest of the line.
        paint.setColor(lastColor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the larger of line spacing + 10 and text width + 30, plus 10. For 40-pixel text
        // with 30-pixel spacing that is max(40, 70) + 10 = 80, the same width as the rect that
        // draw makes.
        return (int) Math.max(paint.getFontSpacing() + PADDING * 2, (paint.measureText(text, start, end) + PADDING * 6)) + PADDING * 2;
    }
}
