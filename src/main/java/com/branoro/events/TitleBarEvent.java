package com.branoro.events;

/**
 * Posted (sticky) by a web page to show or hide the title bar, with an optional title.
 */
public class TitleBarEvent {
    public TitleBarEvent(boolean visible, String title) {
        this.visible = visible;
        this.title = title;
    }
    public boolean visible;
    public String title;
}
