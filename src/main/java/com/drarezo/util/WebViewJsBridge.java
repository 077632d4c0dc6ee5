package com.drarezo.util;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Runs a script in a web view on its thread and hands the result to the callback, if any.
 */
public final class WebViewJsBridge {

    private WebViewJsBridge() {
    }

    public static void evaluateJavascript(WebView webView, String script, ValueCallback<String> callback) {
        if (webView == null || script == null) return;
        webView.post(() -> webView.evaluateJavascript(script, callback));
    }

    public static void evaluateJs(WebView webView, String script, ValueCallback<String> callback) {
        evaluateJavascript(webView, script, callback);
    }

    /** Calls a script function by name, e.g. "done" or "done('x')"; a bare name gets "()". */
    public static void callScript(WebView webView, String function, ValueCallback<String> callback) {
        if (function == null || function.isEmpty()) return;
        evaluateJavascript(webView, function.contains("(") ? function : function + "()", callback);
    }
}
