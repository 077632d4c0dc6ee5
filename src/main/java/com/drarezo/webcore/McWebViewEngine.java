package com.drarezo.webcore;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova's system web view engine over the app's McWebView. A Cordova config names it as the
 * "webview" preference; Cordova builds it with (Context, CordovaPreferences).
 */
public class McWebViewEngine extends SystemWebViewEngine {

    public McWebViewEngine(Context context, CordovaPreferences preferences) {
        this(new McWebView(context), preferences);
    }

    public McWebViewEngine(McWebView webView, CordovaPreferences preferences) {
        super(webView, preferences);
        webView.parentEngine = this;
    }
}
