package com.branoro.commonui.util;

/** How WebHelper.getWebType says a URL is opened: an app-centre H5 module, a web page, or neither. */
public enum WebType {
    H5,
    WEB,
    UNKNOWN
}
