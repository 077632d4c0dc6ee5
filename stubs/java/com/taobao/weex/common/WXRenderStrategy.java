// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): how a page is rendered.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
