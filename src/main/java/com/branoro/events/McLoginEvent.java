/*
 * Carries whether the login succeeded; success() is the shortcut for the successful case.
 */
package com.branoro.events;

/**
 * Posted (sticky) when the login finishes.
 */
public class McLoginEvent {
    public McLoginEvent(boolean success) {
        this.success = success;
    }
    /**
     * Final, so receivers can't change it.
     */
    public final boolean success;

    public static McLoginEvent success() {
        return new McLoginEvent(true);
    }

    public boolean isSuccess() {
        return success;
    }
}
