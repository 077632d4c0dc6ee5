/*
 * Connects web actions to net-disk features: opening the transfer screen, forwarding a file to IM
 * through a contact chooser, turning an IM message into a net-disk file, downloading, uploading
 * through a file picker, and previewing a shared link. Payloads arrive as the first JSON object
 * and are mapped with Gson to model classes; parse failures are swallowed and the action still
 * returns true. Upload takes two steps: uploadNetDiskFile stores its parsed args, asks for
 * permissions and opens FilePickerActivity with request code 1, then onActivityResult uploads each
 * picked path with those args. Transfer events go through EventBus, which registers in initialize,
 * is forwarded to the callback saved by watchEvent, and unregisters in onDestroy.
 */
package com.branoro.web.plugin

import android.Manifest
import android.app.Activity
import android.content.Intent

import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.im.api.model.ElementLenovoCloud
import com.drarezo.im.api.model.IMMessage
import com.drarezo.lenovo.activity.TransmissionActivity
import com.drarezo.lenovo.model.FileInfo
import com.drarezo.lenovo.model.PluginTransArgsInfo
import com.drarezo.lenovo.model.PluginUploadArgsInfo
import com.drarezo.lenovo.utils.LenovoHelper
import com.drarezo.lenovo.utils.TransWatchEvent
import com.drarezo.lenovo.utils.TransmissionHelper
import com.drarezo.log.MLog
import com.drarezo.util.ToastUtils
import com.branoro.filepicker.activity.FilePickerActivity

import java.io.File

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaArgs
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LenovoNetDiskPlugin : PermissionPlugin() {
    /**
     * This is written by uploadNetDiskFile and read in onActivityResult. If the payload is absent
     * or fails to parse, the previous value stays in place, and while it is null nothing is
     * uploaded.
     */
    var pluginUploadArgsInfo: PluginUploadArgsInfo? = null
    /**
     * Each watchEvent call replaces this field, so only the most recent caller receives events.
     */
    var watchEventCallbackContext: CallbackContext? = null
    override fun initialize(cordova: CordovaInterface?, webView: CordovaWebView?) {
        super.initialize(cordova, webView)
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initialize from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Actions not matched below fall through to the superclass execute at the end.
     */
    override fun execute(action: String?, args: CordovaArgs?, callbackContext: CallbackContext?): Boolean {
        val activity = cordova.activity
        when (action) {
            "openNetDiskTransmission" -> {
                // When there is no activity nothing is opened, yet the action still reports that
                // it was handled.
                if (activity != null) {
                    val intent = Intent(activity, TransmissionActivity::class.java)
                    activity.startActivity(intent)
                }
                return true

            }
            "watchEvent" -> {
                // No result is sent here. The context is kept so that onEvent can push results to
                // it later.
                watchEventCallbackContext = callbackContext
                return true
            }
            /**
             * Open the contact chooser to forward the file to IM
             */
            "transformToImFile" -> {
                // The intent is resolved implicitly through an action string built from the app's
                // package name. The extras below are read by the chooser activity and are passed
                // as they stand.
                val packageName = activity.packageName
                val intent = Intent(packageName + ".ChooseActivity")
                intent.putExtra("actionType", 23)
                intent.putExtra("canChooseGroup", true)
                intent.putExtra("isSingle", false)
                intent.putExtra("mimSelectedCount", 1)
                intent.putExtra("forceMulti", true)
                intent.putExtra("cancelAble", false)
                intent.putExtra("canChooseOwn", true)
                intent.putExtra("title", activity.getString(R.string.p_contacts_select_forward_title))
                intent.putExtra("singleChat", false)
                // If parsing fails the chooser still opens, but without the args extra, which is
                // keyed by the class's simple name.
                try {
                    val pluginObj = args?.optJSONObject(0)
                    if (pluginObj != null) {
                        val pluginTransArgsInfo = Gson().fromJson(pluginObj.toString(), PluginTransArgsInfo::class.java)
                        intent.putExtra(PluginTransArgsInfo::class.java.simpleName, pluginTransArgsInfo)
                    }
                } catch (e: Throwable) {
                }
                activity.startActivity(intent)
                return true
            }
            /**
             * 将模板消息 转成 联想网盘
             */
            "transformToNetDiskFile" -> {
                try {
                    val pluginObj = args?.optJSONObject(0)
                    if (pluginObj != null) {
                        // The uType field is passed through unchanged as the message type.
                        val msgType = pluginObj.optString("uType")
                        val gson = Gson()
                        val msgs = pluginObj.optJSONArray("msgs")
                        val imMessage = msgs?.optJSONObject(0)
                        // When no message object is present the empty string is parsed, and Gson
                        // yields null for empty input, so toNetDiskFile then receives a null
                        // message.
                        val toJson = imMessage?.toString() ?: ""
                        val message = gson.fromJson(toJson, IMMessage::class.java)
                        LenovoHelper.toNetDiskFile(message, msgType)
                    }
                } catch (e: Throwable) {
                }
                return true
            }
            /**
             * 下载文件
             */
            "downloadNetDiskFile" -> {
                try {
                    val pluginObj = args?.optJSONObject(0)
                    if (pluginObj != null) {
                        MLog.i("downloadNetDiskFile $pluginObj")
                        val fileInfo = Gson().fromJson(pluginObj.toString(), FileInfo::class.java)
                        TransmissionHelper.download(fileInfo)
                    }
                } catch (e: Throwable) {
                }
                return true
            }
            /**
             * 上传文件
             */
            "uploadNetDiskFile" -> {

                try {
                    val pluginObj = args?.optJSONObject(0)
                    if (pluginObj != null) {
                        pluginUploadArgsInfo = Gson().fromJson(pluginObj.toString(), PluginUploadArgsInfo::class.java)
                    }
                } catch (e: Throwable) {
                }
                // The first lambda receives whether the permissions were granted, and the second
                // logs any error raised by the request.
                requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                        .subscribe({
                            if (it) {
                                // Passing this plugin together with request code 1 makes Cordova
                                // route the picker's result back to onActivityResult below, which
                                // checks for the same code.
                                cordova.startActivityForResult(this@LenovoNetDiskPlugin, Intent(cordova.activity, FilePickerActivity::class.java).apply {
                                    putExtra("key_send_button_text", activity.getString(R.string.sd_upload))
                                }, 1)
                            } else {
                                ToastUtils.showShort(cordova.activity, "Access to media permission denied")
                            }

                        }, {
                            MLog.e("request external storage error:" + it.message)
                        })
                // This returns before the user has picked anything, and no result is sent on this
                // callback.
                return true
            }
            /**
             * 查看联想云协作文件
             */
            "viewLink" -> {
                try {
                    // These defaults remain in effect when the payload carries only a shareLink:
                    // no file name, and login required.
                    var lenovoFileName: String? = null
                    var lenovoLink: String? = null
                    var needLogin: Boolean? = true
                    val linkObj = args?.optJSONObject(0)
                    // Two payload forms are accepted. The first is an object with shareLink, which
                    // supplies only the link. The second is an object whose msg is parsed as an
                    // IMMessage, whose body element supplies the name, link and login flag. A body
                    // element of another type makes the cast throw, and the catch then skips the
                    // preview.
                    if (linkObj != null && linkObj.has("shareLink")) {
                        lenovoLink = args?.optJSONObject(0)?.optString("shareLink", "")
                    } else {
                        val message = args?.optJSONObject(0)?.optJSONObject("msg")
                        val imMessage = Gson().fromJson("$message", IMMessage::class.java)
                        val elementLenovoCloud = imMessage?.getBodyElement<Any>() as ElementLenovoCloud?
                        if (elementLenovoCloud != null) {
                            lenovoFileName = elementLenovoCloud.fileName
                            lenovoLink = elementLenovoCloud.shareLink
                            needLogin = elementLenovoCloud.needLogin
                        }
                    }
                    // needLogin can become null when it is copied from the element, so it falls
                    // back to true.
                    LenovoHelper.previewFile(activity, lenovoFileName, lenovoLink, needLogin
                            ?: true)

                } catch (e: Throwable) {
                }
                return true
            }
        }
        return super.execute(action, args, callbackContext)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TransWatchEvent) {
        MLog.i("LenovoNetDiskPlugin TransWatchEvent :${event.jsonObject.toString()} watchEventCallbackContext is null: ${watchEventCallbackContext == null}")
        watchEventCallbackContext?.apply {
            // keepCallback leaves the JavaScript callback open, so every later event reaches the
            // same callback instead of only the first one.
            sendPluginResult(PluginResult(PluginResult.Status.OK, event.jsonObject).apply { keepCallback = true })
        }
    }

    override fun onDestroy() {
        // The plugin unregisters here so that EventBus holds no reference to it after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     *  联想云上传文件
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request code 1 comes only from the upload branch. Each path in the "data" list becomes a
        // separate upload, and all of them share the stored upload args.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                intent?.apply {
                    getStringArrayListExtra("data")?.forEach {
                        pluginUploadArgsInfo?.apply {
                            val fileSrc = File(it)
                            TransmissionHelper.upload(this, fileSrc)
                        }
                    }
                }
            }
        }
    }
}
