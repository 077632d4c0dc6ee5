package com.drarezo.webcore;

import org.apache.cordova.engine.SystemWebChromeClient;

/**
 * The chrome client of the app's Cordova engine.
 */
public class McWebViewChromeClient extends SystemWebChromeClient {
    public McWebViewChromeClient(McWebViewEngine parentEngine) {
        super(parentEngine);
    }
}
