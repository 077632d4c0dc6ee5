package com.drarezo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button; it looks as the theme's buttons do. A selected background colour, once set,
 * shows while the button is pressed or selected, the background colour otherwise.
 */
public class McButton extends AppCompatButton {
    private int backgroundColor;
    private Integer selectedBackgroundColor;

    public McButton(Context context) {
        super(context);
    }

    public McButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
        applyBackground();
    }

    private void applyBackground() {
        if (selectedBackgroundColor == null) {
            super.setBackgroundColor(backgroundColor);
            return;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedBackgroundColor));
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectedBackgroundColor));
        background.addState(new int[0], new ColorDrawable(backgroundColor));
        setBackground(background);
    }
}
