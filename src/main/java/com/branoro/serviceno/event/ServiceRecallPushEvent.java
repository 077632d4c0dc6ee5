/*
 * Carries only the pushId string, held in a public field.
 */
package com.branoro.serviceno.event;

/**
 * @Description: 服务号撤回通知消息
 */
public class ServiceRecallPushEvent {
    public ServiceRecallPushEvent(String pushId){
        this.pushId=pushId;
    }
    public String pushId;
}
