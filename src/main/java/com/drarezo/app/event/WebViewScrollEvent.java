/*
 * Mutable value holding an action string, two integers h1 and h2 and a device pixel ratio, each
 * with a getter and a setter and no logic of its own.
 */
package com.drarezo.app.event;

public class WebViewScrollEvent {
    private String action;
    private int h1;
    private int h2;
    /**
     * Stored as given; nothing here checks that it is positive or relates it to h1 and h2.
     */
    private float devicePixelRatio;

    public WebViewScrollEvent(String action, int h1, int h2, float devicePixelRatio) {
        this.action = action;
        this.h1 = h1;
        this.h2 = h2;
        this.devicePixelRatio = devicePixelRatio;
    }

    public String getAction() {
        return action;
    }

    public float getDevicePixelRatio() {
        return devicePixelRatio;
    }

    public int getH1() {
        return h1;
    }

    public int getH2() {
        return h2;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDevicePixelRatio(float devicePixelRatio) {
        this.devicePixelRatio = devicePixelRatio;
    }

    public void setH1(int h1) {
        this.h1 = h1;
    }

    public void setH2(int h2) {
        this.h2 = h2;
    }
}
