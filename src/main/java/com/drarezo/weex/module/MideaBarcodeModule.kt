/*
 * Lets Weex scripts scan barcodes through a camera capture activity and fetch cached scan extras.
 * scan requests CAMERA through RxPermissions; when that stream terminates it starts
 * "<package>.CaptureActivity" with FLAG_SCAN and keeps the JS callback. onActivityResult answers
 * that stored callback and then clears it. Only one pending callback is held, so a second scan
 * replaces the first. getScanExtra reads extras cached in PluginBean, falls back to PluginUtil,
 * and clears the cache after replying.
 */
package com.drarezo.weex.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.goertek.im.R
import com.drarezo.util.ToastUtils
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXErrorStringResResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.utils.AppUtil
import com.branoro.utils.PluginUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.json.JSONObject

@Suppress("PrivatePropertyName")
class MideaBarcodeModule : WXModule() {
    /**
     * Set by scan and consumed by onActivityResult for FLAG_SCAN.
     */
    private var scanJSCallback: JSCallback? = null
    /**
     * Request code matched in onActivityResult; results for other codes are ignored here.
     */
    private val FLAG_SCAN = 0x01

    @JSMethod
    fun getScanExtra(callback: JSCallback?) {
        val context = mWXSDKInstance.context
        var scanExtras = PluginBean.getInstance(context).scanExtras
        try {
            // TextUtils.isEmpty treats null and "" alike, so both trigger the PluginUtil fallback.
            if (TextUtils.isEmpty(scanExtras)) {
                //缓存为空时从 PluginUtil 获取扫一扫信息
                scanExtras = PluginUtil.getInstance(context).extras.toString()
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            callback?.invoke(WXErrorResult(e1.message))
        } finally {
            // The finally block runs whether or not the fallback threw, and the cache is cleared
            // in every case so a later call cannot return the same scan again.
            callback?.invoke(WXSuccessResult(scanExtras))
            //将缓存的数据清理掉
            PluginBean.getInstance(context).scanExtras = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FLAG_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                // With null data, both text and format are null.
                val format = data?.getStringExtra("SCAN_RESULT_TYPE")
                val text = data?.getStringExtra("SCAN_RESULT")
                try {
                    // Uri.parse throws on a null text, and the catch below reports that as
                    // WXErrorResult.
                    val uri = Uri.parse(text)
                    if (uri.isHierarchical) {
                        val flag = uri.queryParameterNames
                                .contains("_wx_devtool")
                    }
                    // org.json drops a key whose value is null, so a missing format leaves only
                    // "text" in the reply.
                    val jo = JSONObject()
                    jo.put("text", text)
                    jo.put("format", format)
                    scanJSCallback?.invoke(WXSuccessResult(jo))
                } catch (e: Exception) {
                    scanJSCallback?.invoke(WXErrorResult(e.message))
                }
            } else {
                // Any result other than RESULT_OK, such as the user backing out, gets the
                // localized failure string.
                scanJSCallback?.invoke(WXErrorStringResResult(R.string.tips_plugin_barcode_fail))
            }
            // Cleared on every FLAG_SCAN result so the callback is answered once per launch.
            scanJSCallback = null
        }
    }


    @JSMethod(uiThread = true)
    fun scan(jSCallback: JSCallback) {
        val context = mWXSDKInstance.context
        // request emits one granted flag and then completes; doOnTerminate runs after completion
        // or error whatever that flag was.
        RxPermissions(context as FragmentActivity).request(Manifest.permission.CAMERA)
                .doOnTerminate {
                    if (!AppUtil.hasCameraPermission(context)) {
                        ToastUtils.showShort(context, R.string.permission_camera_failed)
                    }
                    // Implicit intent whose action is the package name plus ".CaptureActivity"; an
                    // app activity must declare that action.
                    val intent = Intent(context.getPackageName() + ".CaptureActivity")
                    intent.putExtra("from", 1)
                    intent.putExtra("show_manual_input", true)
                    (context as Activity).startActivityForResult(intent, FLAG_SCAN)
                    scanJSCallback = jSCallback
                }
                .subscribe(object : Consumer<Boolean> {
                    // Denial only shows a toast here; launching is handled in doOnTerminate.
                    override fun accept(granted: Boolean) {
                        if (!granted) {
                            ToastUtils.showShort(context, R.string.permission_camera_failed)
                        }
                    }
                })
    }
}
