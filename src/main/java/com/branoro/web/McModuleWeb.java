package com.branoro.web;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * A screen that shows a module's web page.
 */
public interface McModuleWeb {
    WebView getWebView();

    void evaluateJavascript(String script, ValueCallback<String> callback);
}
