/*
 * Adapts TabLayout's selection callbacks to a three-method listener that receives only the tab
 * position. At most one such adapter is registered through setTabSelectedListener, so a new
 * listener replaces the old one instead of being added beside it.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab layout that tells one listener which tab was selected, left, or tapped again.
 */
public class ExtendTabLayout extends TabLayout {

    public interface TabSelectedListener {
        void selected(int position);

        void releaseSelect(int position);

        void clickTabItemSelf(int position);
    }

    /**
     * Kept so that the adapter can be removed later; null when none is registered.
     */
    private OnTabSelectedListener registered;

    public ExtendTabLayout(Context context) {
        super(context);
    }

    public ExtendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSelectedListener(final TabSelectedListener listener) {
        // Removing first means a second call does not leave both old and new listeners firing.
        unRegisterSelectedListener();
        registered = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // The listener is not null-checked; a null listener fails on the first tab event.
                listener.selected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.releaseSelect(tab.getPosition());
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.clickTabItemSelf(tab.getPosition());
            }
        };
        addOnTabSelectedListener(registered);
    }

    /**
     * Does nothing when no adapter is registered, and clears the field so a second call is also a
     * no-op.
     */
    public void unRegisterSelectedListener() {
        if (registered != null) {
            removeOnTabSelectedListener(registered);
            registered = null;
        }
    }
}
