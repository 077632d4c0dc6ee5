package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;

/**
 * A push of a service account is to be shown in the session list as the session's last message.
 */
public class ServiceSavePushEvent {
    public final String sid;
    public final String name;
    public final String icon;
    public final ServicePushInfo pushInfo;
    public final ServiceInfo serviceInfo;

    public ServiceSavePushEvent(String sid, String name, String icon, ServicePushInfo pushInfo, ServiceInfo serviceInfo) {
        this.sid = sid;
        this.name = name;
        this.icon = icon;
        this.pushInfo = pushInfo;
        this.serviceInfo = serviceInfo;
    }
}
