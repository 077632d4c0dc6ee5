package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;

/**
 * Asks for a service account's push to be saved as a favourite (Favorites handles it on the
 * screen in front).
 */
public class ServiceFavEvent {
    private final ServiceInfo serviceInfo;
    private final ServicePushInfo servicePushInfo;

    public ServiceFavEvent(ServiceInfo serviceInfo, ServicePushInfo servicePushInfo) {
        this.serviceInfo = serviceInfo;
        this.servicePushInfo = servicePushInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public ServicePushInfo getServicePushInfo() {
        return servicePushInfo;
    }
}
