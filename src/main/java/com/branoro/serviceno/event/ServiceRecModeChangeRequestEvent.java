package com.branoro.serviceno.event;

/**
 * Asks the session side to receive a service account's pushes in another mode (0 normal,
 * 2 assistant).
 */
public class ServiceRecModeChangeRequestEvent {
    public final String sid;
    public final int mode;

    public ServiceRecModeChangeRequestEvent(String sid, int mode) {
        this.sid = sid;
        this.mode = mode;
    }
}
