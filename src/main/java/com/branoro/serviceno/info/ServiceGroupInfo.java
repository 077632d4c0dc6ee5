/*
 * Pairs a group name with one ServiceInfo held in subscribe; both fields start null and change
 * only through the setters.
 */
package com.branoro.serviceno.info;

import java.io.Serializable;

public class ServiceGroupInfo implements Serializable {
    private String groupName;

    private ServiceInfo subscribe;

    public String getGroupName() {
        return groupName;
    }

    public ServiceInfo getSubscribe() {
        return subscribe;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public void setSubscribe(ServiceInfo subscribe) {
        this.subscribe = subscribe;
    }
}
