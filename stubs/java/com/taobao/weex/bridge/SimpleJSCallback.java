// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): the callback that stands for
// a page's function by its id. No script runs here, so the reply reaches no page.
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String instanceId;
    private final String callbackId;

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    @Override
    public void invoke(Object data) {
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
    }
}
