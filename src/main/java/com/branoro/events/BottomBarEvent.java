package com.branoro.events;

/**
 * Shows or hides the home page's bottom bar.
 */
public class BottomBarEvent {
    public BottomBarEvent(boolean visible) {
        this.visible = visible;
    }
    public boolean visible;
}
