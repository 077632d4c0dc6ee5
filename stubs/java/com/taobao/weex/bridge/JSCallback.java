// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): a page's callback.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
