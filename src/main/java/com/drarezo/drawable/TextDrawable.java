/*
 * Builds the badge in stages: builder() hands out one Builder, each config setter returns it,
 * endConfig returns it again as the shape stage, and roundRect passes its settings to the private
 * constructor. The constructor sets the paints and the intrinsic size once. draw then fills and
 * outlines whatever bounds it is given and centres the text in them, so text and shape follow any
 * stretching.
 */
package com.drarezo.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A short text in a rounded rectangle, such as a group's type badge: filled with one colour, with
 * an optional border. A width or height of 0 or less fits the text.
 */
public class TextDrawable extends Drawable {

    private final String mText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBorderThickness;
    private final int mRadius;
    private final int mWidth;
    private final int mHeight;
    private final RectF mRect = new RectF();

    /**
     * Reads the builder's fields during construction, so later changes to that builder do not
     * alter this drawable.
     */
    private TextDrawable(Builder builder, String text, int color, int radius) {
        mText = text == null ? "" : text;
        mRadius = radius;
        mBorderThickness = builder.borderThickness;
        mTextPaint.setColor(builder.textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // A font size of 0 or less keeps the paint's own text size; the builder's default is -1.
        if (builder.fontSize > 0) {
            mTextPaint.setTextSize(builder.fontSize);
        }
        mFillPaint.setColor(color);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(builder.borderThickness);
        mBorderPaint.setColor(builder.borderColor);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Height is set first because the fitted width uses it: with a 20-pixel text height and a
        // border of 2, the height is 24.
        mHeight = builder.height > 0 ? builder.height : textHeight + 2 * mBorderThickness;
        // A fitted width adds half the height as horizontal padding, a quarter on each side, plus
        // both borders; text 40 wide at height 24 with border 2 gives 40 + 12 + 4 = 56.
        mWidth = builder.width > 0 ? builder.width
                : (int) Math.ceil(mTextPaint.measureText(mText)) + mHeight / 2 + 2 * mBorderThickness;
    }

    public static IConfigBuilder builder() {
        return new Builder();
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on the path, so insetting by half its thickness keeps the whole
        // border inside the bounds.
        float inset = mBorderThickness / 2f;
        mRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mFillPaint);
        if (mBorderThickness > 0) {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        }
        // Ascent is negative, so this centres the glyph box on the middle line; with ascent -30
        // and descent 8 the baseline falls 11 pixels below centre.
        float baseline = bounds.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        mFillPaint.setAlpha(alpha);
        mBorderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the text paint takes the filter; the fill and border keep their colours.
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface IConfigBuilder {
        IConfigBuilder beginConfig();

        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder withBorder(int thickness, int color);

        IConfigBuilder textColor(int color);

        IConfigBuilder fontSize(int size);

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        TextDrawable roundRect(String text, int color, int radius);
    }

    /**
     * One object serves both stages, so the interfaces only order the calls; a width or height
     * left at -1 is fitted to the text.
     */
    private static class Builder implements IConfigBuilder, IShapeBuilder {
        private int width = -1;
        private int height = -1;
        private int borderThickness;
        private int borderColor;
        private int textColor = 0xFFFFFFFF;
        private int fontSize = -1;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IConfigBuilder withBorder(int thickness, int color) {
            this.borderThickness = thickness;
            this.borderColor = color;
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable roundRect(String text, int color, int radius) {
            return new TextDrawable(this, text, color, radius);
        }
    }
}
