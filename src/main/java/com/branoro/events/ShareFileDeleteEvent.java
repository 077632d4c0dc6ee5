package com.branoro.events;

/**
 * Posted when a shared file was deleted; body is the body of its message.
 */
public class ShareFileDeleteEvent {
    public ShareFileDeleteEvent(String body) {
        this.body = body;
    }
    public String body;

    public String getBody() {
        return body;
    }
}
