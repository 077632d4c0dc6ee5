package com.branoro.mika.rest.result;

/**
 * A scene of the assistant, as the service account's server lists it: its code, how it is
 * invoked (invokeWay 1: a request to invokeUrl, 2: a web page at invokeUrl) with which parameters
 * (templates filled from the conversation), and the reply's template.
 */
public class MikaScene {
    private String sceneCode;
    private int invokeWay;
    private String invokeUrl;
    private String invokeParams;
    private String msgTemplate;

    public String getSceneCode() {
        return sceneCode;
    }

    public int getInvokeWay() {
        return invokeWay;
    }

    public String getInvokeUrl() {
        return invokeUrl;
    }

    public String getInvokeParams() {
        return invokeParams;
    }

    public String getMsgTemplate() {
        return msgTemplate;
    }
}
