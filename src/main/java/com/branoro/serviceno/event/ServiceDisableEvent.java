package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;

/**
 * A service account was blocked or deleted on the server.
 */
public class ServiceDisableEvent {
    public final ServiceInfo serviceInfo;

    public ServiceDisableEvent(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
