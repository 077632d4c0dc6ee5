/*
 * Logs the string a JavaScript evaluation returns, prefixed with mcwidgetidentifier.
 */
package com.drarezo.web

import android.webkit.ValueCallback
import com.drarezo.log.MLog

object WidgetIdentifierCallback : ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        MLog.i("mcwidgetidentifier$value")
    }
}
