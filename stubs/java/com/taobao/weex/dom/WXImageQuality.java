// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): an image's quality.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
