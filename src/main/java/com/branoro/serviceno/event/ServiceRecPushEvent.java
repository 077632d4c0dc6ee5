package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServicePushInfo;

/**
 * A push of a service account has been stored: one that came in, or a text of the chat.
 */
public class ServiceRecPushEvent {
    public final String sid;
    public final ServicePushInfo push;

    public ServiceRecPushEvent(String sid, ServicePushInfo push) {
        this.sid = sid;
        this.push = push;
    }
}
