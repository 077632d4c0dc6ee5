package com.drarezo.webcore;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.engine.SystemWebView;

/**
 * The web view of the app's Cordova engine, which knows its engine.
 */
public class McWebView extends SystemWebView {
    McWebViewEngine parentEngine;

    public McWebView(Context context) {
        super(context);
    }

    public McWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McWebViewEngine getParentEngine() {
        return parentEngine;
    }
}
