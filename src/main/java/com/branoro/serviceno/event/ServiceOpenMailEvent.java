/*
 * Wraps one ServiceMessageInfo; the field is public and also has accessors, so it can be replaced
 * after construction.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceMessageInfo;

public class ServiceOpenMailEvent {

    public ServiceOpenMailEvent(ServiceMessageInfo info) {
        this.info = info;
    }

    public ServiceMessageInfo getInfo() {
        return info;
    }

    public void setInfo(ServiceMessageInfo info) {
        this.info = info;
    }

    public ServiceMessageInfo info;
}
