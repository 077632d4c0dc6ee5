/*
 * Stand-in for the hooks of the H5 face-verification SDK in the app's WebViews (which pages may
 * use the camera, and the SDK's own file chooser); the SDK isn't served to this build. No origin
 * is allowed and no chooser is taken over, so the WebView keeps its own handling.
 */
package com.drarezo

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

open class WebViewDelegate {

    open fun isAllowedOrigin(origin: String): Boolean = false

    open fun hasChooserPermission(view: WebView?, params: WebChromeClient.FileChooserParams?, acceptType: String?): Boolean = false

    open fun legacyChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, activity: Activity): Boolean = false

    open fun fileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, activity: Activity, params: WebChromeClient.FileChooserParams?): Boolean = false

    companion object {
        private val instance = WebViewDelegate()

        @JvmStatic
        fun get(): WebViewDelegate = instance
    }
}
