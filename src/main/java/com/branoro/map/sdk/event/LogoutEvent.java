package com.branoro.map.sdk.event;

/**
 * The user logged out; toBindManage asks for the device binding screen afterwards.
 */
public class LogoutEvent {
    private boolean toBindManage;

    public LogoutEvent() {
    }

    public LogoutEvent(boolean toBindManage) {
        this.toBindManage = toBindManage;
    }

    public boolean isToBindManage() {
        return toBindManage;
    }

    public void setToBindManage(boolean toBindManage) {
        this.toBindManage = toBindManage;
    }
}
