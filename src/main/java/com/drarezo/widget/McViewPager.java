package com.drarezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's view pager; paging by swipe can be turned off, leaving paging to the code.
 */
public class McViewPager extends ViewPager {

    private boolean scrollEnable = true;

    public McViewPager(Context context) {
        super(context);
    }

    public McViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    /** Locked: no paging by swipe. */
    public void setLocked(boolean locked) {
        setScrollEnable(!locked);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
