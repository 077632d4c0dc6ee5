/*
 * Describes a subscription change as an ADD, DELETE or REFRESH action with a serviceId that is set
 * after construction; needChatFinish starts true unless a caller clears it.
 */
package com.branoro.serviceno.event;

/**
 * @Description: 服务号订阅状态变化
 */

public class ServiceSubscribeChangeEvent {
    /**
     * 是否需要结束当前会话
     */
    public boolean needChatFinish=true;

    public enum Action{
        ADD,DELETE,REFRESH;
    }

    public Action action;

    public ServiceSubscribeChangeEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }



    public String serviceId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
