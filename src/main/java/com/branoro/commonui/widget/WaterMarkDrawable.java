package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.util.SizeUtils;

/**
 * A web page's watermark: its text tiled at a slant, in the colour ("#RRGGBB", grey when it
 * doesn't parse) and size (sp) that the page asks for. The tiling is the app's own watermark's.
 */
public class WaterMarkDrawable extends Drawable {

    private final com.branoro.widget.watermark.WaterMarkDrawable tiles;

    public WaterMarkDrawable(String text, String textColor, float textSize, Context context) {
        int color;
        try {
            color = Color.parseColor(textColor);
        } catch (RuntimeException e) {
            color = Color.GRAY;
        }
        tiles = new com.branoro.widget.watermark.WaterMarkDrawable.WaterMarkDrawableBuilder()
                .withTextColor(color)
                .withTextSize(SizeUtils.sp2px(context, textSize))
                .build(text);
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        tiles.setBounds(bounds);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        tiles.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        tiles.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        tiles.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return tiles.getOpacity();
    }
}
