package com.branoro.serviceno.event;

/**
 * A service account's chat was opened: its session is marked read and a read receipt is sent
 * (isRec is handed on to the receipt).
 */
public class ServiceInSessionEvent {
    public final String sid;
    public final boolean isRec;

    public ServiceInSessionEvent(String sid, boolean isRec) {
        this.sid = sid;
        this.isRec = isRec;
    }
}
