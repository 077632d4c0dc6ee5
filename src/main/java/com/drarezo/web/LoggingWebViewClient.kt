/*
 * Logs the URL of every navigation request a WebView makes, then returns whatever the default
 * WebViewClient decides for that request.
 */
package com.drarezo.web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.drarezo.log.MLog

class LoggingWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        MLog.i("shouldOverrideUrlLoading request url: $url")
        return super.shouldOverrideUrlLoading(view, request)
    }
}
