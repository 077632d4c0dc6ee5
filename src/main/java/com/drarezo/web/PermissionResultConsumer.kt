/*
 * Passes the location permission result to WebView for the runnable's origin and asks WebView to
 * keep the decision.
 */
package com.drarezo.web

import io.reactivex.functions.Consumer

class PermissionResultConsumer(
    private val runnable: CordovaWebChromeClient.LocationPermissionRunnable
) : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        runnable.callback.invoke(runnable.origin, t, true)
    }
}
