package com.drarezo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button; it looks as the theme's buttons do until a fill colour is given, which is then
 * drawn with the button's corner radius.
 */
public class McButton extends AppCompatButton {

    private float radius;

    public McButton(Context context) {
        super(context);
    }

    public McButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The corners' radius in px, for the fill colour given before or after. */
    public void setRadius(float radius) {
        this.radius = radius;
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(radius);
        }
    }

    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    /** Fills the button with the colour, its corners rounded by the radius. */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(color);
        fill.setCornerRadius(radius);
        setBackground(fill);
    }

    public void setSelectedBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
