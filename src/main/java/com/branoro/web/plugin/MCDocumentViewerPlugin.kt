/*
 * Opens a document viewer activity when the web page asks to preview a file. execute checks the
 * type against SUPPORT_TYPE and the url against SUPPORT_PROTOCOL, and reports a failure as an
 * error carrying code 2 or code 1. Otherwise it starts the viewer for a result and sends an OK
 * with code 0 that keeps the callback open, and onActivityResult sends success on that callback
 * once the viewer returns. Every call stores its callback context, so only the latest caller is
 * notified when a viewer closes.
 */
package com.branoro.web.plugin

import android.content.Intent

import com.drarezo.http.result.Result

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray

class MCDocumentViewerPlugin : CordovaPlugin() {

    /**
     * This is overwritten on every execute call and read in onActivityResult.
     */
    private var mCallbackContext: CallbackContext? = null

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        this.mCallbackContext = callbackContext
        when (action) {
            // getJSONObject throws when the first entry is missing or is not an object. The catch
            // turns that into an error carrying the exception message.
            METHOD_SHOW_DOCUMENT -> try {
                val type = args.getJSONObject(0).optString(EXTRA_TYPE)
                val path = args.getJSONObject(0).optString(EXTRA_URL)
                // The type must match exactly, so "pdf" passes while "PDF" is rejected with code
                // 2.
                if (SUPPORT_TYPE.contains(type)) {
                    if (SUPPORT_PROTOCOL.none { path?.startsWith(it) == true }) {
                        val result = Result.empty<Any>()
                        result.setCode(1)
                        result.setMsg("文档地址无效")
                        callbackContext.error(result.toString())
                        return true
                    }
                    // The viewer is reached through an implicit action built from the package
                    // name, and the url is passed to it under the "path" extra.
                    val intent = Intent(cordova.activity.packageName + ACTION_NAME)
                    intent.putExtra(EXTRA_TYPE, type)
                    intent.putExtra(EXTRA_PATH, path)
                    intent.putExtra(EXTRA_TITLE, args.getJSONObject(0).optString(EXTRA_TITLE))
                    cordova.startActivityForResult(this, intent, REQUEST_DOC)
                    val result = Result.empty<Any>()
                    result.setCode(0)
                    val pluginResult = PluginResult(PluginResult.Status.OK, result.toString())
                    // The callback is kept open so that the success sent from onActivityResult can
                    // still reach it.
                    pluginResult.setKeepCallback(true)
                    callbackContext.sendPluginResult(pluginResult)
                } else {
                    val result = Result.empty<Any>()
                    result.setCode(2)
                    result.setMsg("不支持的文档类型")
                    callbackContext.error(result.toString())
                }
            } catch (e: Exception) {
                callbackContext.error(e.message)
            }

        }
        // This returns true for every action, unknown ones included, so Cordova never reports an
        // invalid action; an unknown action receives no result at all.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result code counts, including a cancelled one, so closing the viewer always reports
        // success.
        if (requestCode == REQUEST_DOC) {
            mCallbackContext?.success()
        }
    }


    companion object {

        private const val ACTION_NAME = ".DocumentViewerActivity"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_PATH = "path"
        private const val REQUEST_DOC = 1

        private const val METHOD_SHOW_DOCUMENT = "previewWithFiles"

        /**
         * Types are matched case-sensitively against these extensions, and urls must begin with
         * one of the prefixes below.
         */
        private val SUPPORT_TYPE = arrayOf("doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx", "pdf")
        private val SUPPORT_PROTOCOL = arrayOf("http://", "https://", "file://")
    }
}
