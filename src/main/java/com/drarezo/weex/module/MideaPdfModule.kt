/*
 * Opens a PDF pager activity for Weex scripts and tells the script when that activity returns.
 * showPdf turns a JSON array of {title, url} objects into two index-aligned string arrays and
 * launches "<package>.PdfPagerActivity" with REQUEST_PDF. It stores the callback, which
 * onActivityResult answers with success whatever the result code was. Parse or launch failures go
 * straight back as WXErrorResult.
 */
package com.drarezo.weex.module

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONArray
import com.drarezo.log.MLog
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class MideaPdfModule : WXModule() {
    private var showPdfJSCallback: JSCallback? = null
    /**
     * Caps the entries used; an array of 700 items passes only the first 500.
     */
    private val MAX_PAGE_SIZE = 500

    private val REQUEST_PDF = 0x01

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (showPdfJSCallback != null) {
            if (requestCode == REQUEST_PDF) {
                showPdfJSCallback?.invoke(WXSuccessResult())
            }
        }
    }

    @JSMethod
    fun showPdf(array: JSONArray?, callback: JSCallback?) {
        // A null array does nothing, and the callback is never invoked.
        if (array != null) {
            try {
                val titleList = mutableListOf<String>()
                val listUrl = mutableListOf<String>()
                for (i in 0 until minOf(array.size, MAX_PAGE_SIZE)) {
                    val jsonObject = array.getJSONObject(i)
                    titleList.add(jsonObject.getString("title"))
                    listUrl.add(jsonObject.getString("url"))
                }
                val context = mWXSDKInstance.context
                val intent = Intent(context.getPackageName() + ".PdfPagerActivity")
                // Index i of titleArray pairs with index i of urlArray.
                intent.putExtra("titleArray", titleList.toTypedArray())
                intent.putExtra("urlArray", listUrl.toTypedArray())
                (context as Activity).startActivityForResult(intent, REQUEST_PDF)
                // Stored only after a successful launch, so failures reply only through the catch
                // below.
                showPdfJSCallback = callback
            } catch (e: Exception) {
                MLog.e(e)
                callback?.invoke(WXErrorResult(e.message))
            }
        }
    }
}
