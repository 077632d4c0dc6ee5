/*
 * Draws a round avatar itself: a filled circle in a chosen colour with one white capital letter
 * centred on it. setText stores the letter and colour and requests a redraw, and onDraw sizes both
 * from the view's current bounds.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round avatar showing the first letter of a name on a coloured disc.
 */
public class AlphabetImageView extends AppCompatImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";

    public AlphabetImageView(Context context) {
        super(context);
    }

    public AlphabetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, int color) {
        // Keeps only the first character, upper-cased; null or empty text draws no letter.
        letter = TextUtils.isEmpty(text) ? "" : text.substring(0, 1).toUpperCase();
        circlePaint.setColor(color);
        invalidate();
    }

    /**
     * Returns the single stored letter, not the text that was passed in.
     */
    public String getText() {
        return letter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100x80 view the radius is 40 and the text size 40, with the centre at (50, 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(radius);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Shifts the baseline so the glyph box sits on the centre: with ascent -30 and descent 8,
        // the baseline is 11 below the middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(letter, getWidth() / 2f, y, textPaint);
    }
}
