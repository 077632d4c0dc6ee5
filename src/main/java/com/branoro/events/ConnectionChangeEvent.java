package com.branoro.events;

/**
 * Posted when the network changes; type is the connection type, -1 when there is none.
 */
public class ConnectionChangeEvent {
    public ConnectionChangeEvent(int type) {
        this.type = type;
    }
    public int type;

    public int getType() {
        return type;
    }
}
