package com.branoro.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A download's progress as a ring: a RadialProgressWidget that only the download moves.
 */
public class CircleProgressBar extends RadialProgressWidget {

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTouchEnabled(false);
    }

    /** The percentage done, 0 to 100. */
    public void setProgress(int progress) {
        setCurrentValue(progress);
    }
}
