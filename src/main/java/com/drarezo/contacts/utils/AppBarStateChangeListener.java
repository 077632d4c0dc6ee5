/*
 * Sorts each scroll offset into one of three states and calls onStateChanged only when the state
 * differs from the last one, so scrolling within the middle range makes no further calls.
 */
package com.drarezo.contacts.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports an AppBarLayout's state, once each time it changes: fully expanded, fully collapsed or
 * in between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starting as IDLE means a bar first seen part-way open reports nothing until it reaches an
     * end.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
