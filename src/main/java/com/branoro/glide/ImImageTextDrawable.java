/*
 * Draws a placeholder drawable with a text centred under its middle, wrapped to the bounds' width.
 * onBoundsChange keeps the inner drawable on the same bounds. draw paints it first, then the lines
 * from lines. The baseline is lowered below the centre but raised when the lines would leave the
 * bottom. Alpha reaches both parts; the color filter reaches only the text.
 */
package com.branoro.glide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat image that could not be shown: its placeholder with its text (why) below its middle,
 * centred and wrapped to the placeholder's width.
 */
public class ImImageTextDrawable extends Drawable {
    private final Drawable drawable;
    private final String text;
    /**
     * Centre alignment makes the x passed to drawText the middle of each line.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImImageTextDrawable(Drawable drawable, String text, int textColor, int textSize) {
        this.drawable = drawable;
        this.text = text;
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
        if (text != null) {
            Rect bounds = getBounds();
            List<String> lines = lines(bounds.width());
            // Worked example with top 0, bottom 200, text size 20, ascent -18, descent 5 and
            // spacing 24: one line gives min(140, 195) = 140; five lines give min(140, 99) = 99;
            // the max with 18 keeps the first line inside the top even when the lines do not fit.
            float lineHeight = paint.getFontSpacing();
            // Below the middle, lifted as far as its last line needs to stay inside.
            float baseline = Math.max(bounds.top - paint.ascent(), Math.min(bounds.exactCenterY() + paint.getTextSize() * 2,
                    bounds.bottom - paint.descent() - lineHeight * (lines.size() - 1)));
            for (String line : lines) {
                canvas.drawText(line, bounds.exactCenterX(), baseline, paint);
                baseline += lineHeight;
            }
        }
    }

    /** The text in lines as wide as the bounds at most, broken between words where it can be. */
    private List<String> lines(int width) {
        List<String> lines = new ArrayList<>();
        String rest = text.trim();
        while (!rest.isEmpty()) {
            // The number of leading characters whose measured width fits within width.
            int count = paint.breakText(rest, true, width, null);
            // Searches backward from index count, so a space right after the fitting part also
            // counts.
            int space = rest.lastIndexOf(' ', count);
            // Breaks at a space only when the rest does not fit whole; e.g. "no image file" with
            // count 10 breaks at the space at 8, giving "no image", then "file".
            if (count < rest.length() && space > 0) {
                count = space;
            }
            // When not even one character fits, breakText gives 0; forcing 1 keeps the loop
            // moving.
            count = Math.max(1, count);
            lines.add(rest.substring(0, count).trim());
            rest = rest.substring(count).trim();
        }
        return lines;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size when there is no inner drawable.
        return drawable == null ? -1 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable == null ? -1 : drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
