package com.drarezo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button; it looks as the theme's buttons do until a fill colour is given, which is then
 * drawn with the button's corner radius. A selected background colour, once set, shows while the
 * button is pressed or selected, the background colour otherwise.
 */
public class McButton extends AppCompatButton {
    private int backgroundColor;
    private Integer selectedBackgroundColor;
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

    /** The corners' radius in px, for the fill colours given before or after. */
    public void setRadius(float radius) {
        this.radius = radius;
        if (getBackground() instanceof GradientDrawable || getBackground() instanceof StateListDrawable) {
            applyBackground();
        }
    }

    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    /** Fills the button with the colour, its corners rounded by the radius. */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
        applyBackground();
    }

    private GradientDrawable fill(int color) {
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(color);
        fill.setCornerRadius(radius);
        return fill;
    }

    private void applyBackground() {
        if (selectedBackgroundColor == null) {
            setBackground(fill(backgroundColor));
            return;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, fill(selectedBackgroundColor));
        background.addState(new int[]{android.R.attr.state_selected}, fill(selectedBackgroundColor));
        background.addState(new int[0], fill(backgroundColor));
        setBackground(background);
    }
}
