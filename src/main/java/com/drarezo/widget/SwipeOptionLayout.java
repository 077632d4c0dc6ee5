package com.drarezo.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of option buttons that a swiped list item uncovers. flash draws the eye to one of them,
 * as when a delete button turns into "confirm delete".
 */
public class SwipeOptionLayout extends LinearLayout {

    public SwipeOptionLayout(Context context) {
        this(context, null);
    }

    public SwipeOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    /** Lays the row out again for the option's new size and blinks the option once. */
    public void flash(View option) {
        requestLayout();
        ObjectAnimator.ofFloat(option, View.ALPHA, 1f, 0.4f, 1f).setDuration(300).start();
    }
}
