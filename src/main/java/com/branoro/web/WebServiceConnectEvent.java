package com.branoro.web;

/**
 * The web service's binder pool was connected or lost.
 */
public class WebServiceConnectEvent {
    public enum Status {
        Connected, Disconnected
    }

    private final Status status;

    public WebServiceConnectEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
