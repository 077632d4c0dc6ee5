/*
 * Carries a ServiceMessageInfo together with a ServiceInfo, both given at construction, plus an
 * int action that callers may set afterwards; all three can be replaced through the setters.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;

import java.io.Serializable;

/**
 * @Description: 服务号
 */
public class ServiceOpenContentEvent implements Serializable {

    /**
     * Stays -1 until setAction is called, so -1 is how a reader can tell that no action was set.
     */
    private int action = -1;

    public ServiceOpenContentEvent(ServiceMessageInfo info, ServiceInfo serviceInfo) {
        this.info = info;
        this.serviceInfo = serviceInfo;
    }

    public int getAction() {
        return action;
    }

    public ServiceMessageInfo getInfo() {
        return info;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    private ServiceMessageInfo info;

    public void setAction(int action) {
        this.action = action;
    }

    public void setInfo(ServiceMessageInfo info) {
        this.info = info;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    private ServiceInfo serviceInfo;

}
