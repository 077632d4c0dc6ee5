package com.drarezo.webcore;

import org.apache.cordova.engine.SystemWebViewClient;

/**
 * The web view client of the app's Cordova engine.
 */
public class McWebViewClient extends SystemWebViewClient {
    public McWebViewClient(McWebViewEngine parentEngine) {
        super(parentEngine);
    }
}
