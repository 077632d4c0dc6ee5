package com.branoro.commonui.event;

/**
 * The wallet token that answers a WTokenStartEvent.
 */
public class WTokenEvent {
    public String token;

    public String getToken() {
        return token;
    }
}
