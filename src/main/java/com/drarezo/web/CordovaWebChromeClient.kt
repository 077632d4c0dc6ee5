/*
 * Connects the Cordova system chrome client to a CordovaFragment. File choosers and camera
 * permission requests go first to WebViewPermissionHelper and fall back to the default handling
 * only when the helper returns false. Page titles and custom-view changes go to the fragment's
 * cordovaListener. Geolocation prompts are answered after an RxPermissions request for coarse and
 * fine location: LocationPermissionRunnable runs on the UI thread, and PermissionResultConsumer
 * passes its result back to WebView.
 */
package com.drarezo.web

import android.Manifest
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebView
import com.drarezo.WebViewPermissionHelper
import com.drarezo.log.MLog
import com.tbruyelle.rxpermissions2.RxPermissions
import org.apache.cordova.engine.SystemWebChromeClient
import org.apache.cordova.engine.SystemWebViewEngine

class CordovaWebChromeClient(val fragment: CordovaFragment, engine: SystemWebViewEngine) : SystemWebChromeClient(engine) {

    override fun onShowFileChooser(
        webView: WebView?,
        filePathsCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val activity = fragment.requireActivity()
        return if (WebViewPermissionHelper.showFileChooser(activity, fragment.systemWebView, filePathsCallback, fileChooserParams)) {
            true
        } else {
            super.onShowFileChooser(webView, filePathsCallback, fileChooserParams)
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        val activity = fragment.requireActivity()
        if (!WebViewPermissionHelper.requestCameraPermission(activity, request, fragment.systemWebView)) {
            super.onPermissionRequest(request)
        }
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        val activity = fragment.requireActivity()
        if (!WebViewPermissionHelper.openFileChooser(activity, uploadMsg, acceptType, capture)) {
            super.openFileChooser(uploadMsg, acceptType, capture)
        }
    }

    override fun getVideoLoadingProgressView(): View? {
        MLog.i("MideaCordovaActivity", "WebView getVideoLoadingProgressView")
        return super.getVideoLoadingProgressView()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        MLog.d("newProgress： $newProgress")
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // Titles are held back while the fragment shows a net disk preview URL, and a null
        // listener drops them too.
        if (!fragment.isPreviewNetDiskUrl()) {
            fragment.cordovaListener?.onReceivedTitle(title)
        }
    }

    /**
     * 通知activity隐藏view
     */
    override fun onHideCustomView() {
        super.onHideCustomView()
        // Hide and show send the same toggle event, so the listener has to track the current state
        // itself.
        fragment.cordovaListener?.onCustomViewToggled()
    }

    /**
     * 显示自定义view
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        fragment.cordovaListener?.onCustomViewToggled()
    }

    /**
     * 获取地理位置权限
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        // The origin and callback travel inside the runnable, so the permission result can later
        // be delivered for the same origin.
        fragment.activity?.runOnUiThread(LocationPermissionRunnable(this, callback, origin))
    }

    class LocationPermissionRunnable(
        client: CordovaWebChromeClient,
        val callback: GeolocationPermissions.Callback,
        val origin: String?
    ) : Runnable {

        /**
         * Kept so that run() can reach the fragment's activity when the runnable executes.
         */
        private val client: CordovaWebChromeClient

        init {
            this.client = client
        }

        override fun run() {
            // RxPermissions emits a single true only when both location permissions are granted,
            // and that value becomes the allow flag.
            RxPermissions(client.fragment.requireActivity())
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(PermissionResultConsumer(this))
        }

    }

}
