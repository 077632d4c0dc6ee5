/*
 * Connects WebView permission and file-chooser callbacks to Android runtime permissions for the
 * camera and microphone. The chooser entry points first ask the delegate whether the request needs
 * these permissions. If it does, they call requestPermissions, and only after it emits true do
 * they pass the call to handleLegacyFileChooser. A denial, an error or a chooser that declines
 * completes the page's callback with null. Camera requests from web content are granted only for
 * origins the delegate allows, and only after both permissions are granted.
 */
package com.drarezo

import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.drarezo.log.MLog
import com.drarezo.util.ToastUtils
import com.branoro.fragment.PermissionSettingDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object WebViewPermissionHelper {
    /**
     * Both permissions are requested together, so subscribers see one combined result that is true
     * only when both are granted.
     */
    private val permissions = arrayOf(
        "android.permission.CAMERA",
        "android.permission.RECORD_AUDIO"
    )

    /**
     * Uses the delegate's legacyChooser when belowApi21 is true and its fileChooser otherwise, and
     * returns what that call reports. False tells callers they must complete the page's callback
     * themselves.
     */
    @JvmStatic
    fun handleLegacyFileChooser(
        activity: FragmentActivity,
        belowApi21: Boolean,
        uploadMsg: ValueCallback<Uri>?,
        acceptType: String?,
        capture: String?,
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        MLog.i("enterOldFaceVerify")
        if (belowApi21) {
            if (WebViewDelegate.get().legacyChooser(uploadMsg, acceptType, activity)) {
                return true
            }
        } else if (WebViewDelegate.get().fileChooser(
                webView,
                filePathCallback,
                activity,
                fileChooserParams
            )
        ) {
            return true
        }

        return false
    }

    @JvmStatic
    fun grantWebPermission(request: PermissionRequest?, view: WebView?) {
        MLog.i("enterTrtcFaceVerify>>")
        // On API 21 and below nothing happens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // An origin that is present but not allowed falls through without any call on the
            // request.
            if (request?.origin != null) {
                if (WebViewDelegate.get().isAllowedOrigin(request.origin.toString())) {
                    request.grant(request.resources)
                    return
                }
            } else if (null == request) {
                view?.let { webView ->
                    if (webView.canGoBack()) {
                        webView.goBack()
                    }
                }
            }
        }
    }

    /**
     * Returns true once it has taken charge: the origin is allowed and the prompt has started, and
     * grant or deny follows asynchronously. False leaves the request to the caller.
     */
    @JvmStatic
    fun requestCameraPermission(
        activity: FragmentActivity,
        request: PermissionRequest?,
        view: WebView?
    ): Boolean {
        if (request?.origin != null) {
            if (WebViewDelegate.get().isAllowedOrigin(request.origin.toString())) {
                MLog.i("onPermissionRequest 发起腾讯h5刷脸的相机授权")
                requestPermissions(activity)
                    .subscribe(
                        {
                            if (it) {
                                // grantWebPermission checks the API level and origin again before
                                // granting every resource the page asked for.
                                grantWebPermission(request, view)
                            } else {
                                request.deny()
                            }
                        },
                        {
                            // An error while requesting also denies the request, and its message
                            // is shown as a toast.
                            request.deny()
                            ToastUtils.showShort(activity, it.message)
                        }
                    )
                return true
            }
        }

        return false
    }

    /**
     * Returns true once the delegate says this chooser needs the permissions and the prompt has
     * started. After that, filePathCallback gets null on denial, on error, or when the delegate's
     * chooser declines.
     */
    @JvmStatic
    @TargetApi(21)
    fun showFileChooser(
        activity: FragmentActivity,
        view: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        MLog.i("onShowFileChooser-------")
        if (WebViewDelegate.get().hasChooserPermission(view, fileChooserParams, null)) {
            requestPermissions(activity)
                .subscribe({
                    if (it) {
                        // Passing false selects the fileChooser path, so only view,
                        // filePathCallback and fileChooserParams matter, and the legacy arguments
                        // are null.
                        if (!handleLegacyFileChooser(
                                activity,
                                false,
                                null,
                                null,
                                null,
                                view,
                                filePathCallback,
                                fileChooserParams
                            )
                        ) {
                            filePathCallback?.onReceiveValue(null)
                        }
                    } else {
                        filePathCallback?.onReceiveValue(null)
                    }
                }, {
                    filePathCallback?.onReceiveValue(null)
                    ToastUtils.showShort(activity, it.message)
                })
            return true
        }

        return false
    }

    /**
     * Follows the same flow as showFileChooser, for the older single-Uri callback. The delegate
     * decides from acceptType alone, and uploadMsg gets null whenever the chooser does not take
     * over.
     */
    @JvmStatic
    fun openFileChooser(
        activity: FragmentActivity,
        uploadMsg: ValueCallback<Uri>?,
        acceptType: String?,
        capture: String?
    ): Boolean {
        MLog.i("openFileChooser-------")
        if (WebViewDelegate.get().hasChooserPermission(null, null, acceptType)) {
            requestPermissions(activity)
                .subscribe({
                    if (it) {
                        // Passing true selects legacyChooser, so only uploadMsg and acceptType are
                        // used here.
                        if (!handleLegacyFileChooser(
                                activity,
                                true,
                                uploadMsg,
                                acceptType,
                                capture,
                                null,
                                null,
                                null
                            )
                        ) {
                            uploadMsg?.onReceiveValue(null)
                        }
                    } else {
                        uploadMsg?.onReceiveValue(null)
                    }
                }, {
                    uploadMsg?.onReceiveValue(null)
                    ToastUtils.showShort(activity, it.message)
                })
            return true
        }

        return false
    }

    @JvmStatic
    fun requestPermissions(activity: FragmentActivity): Observable<Boolean> {
        return Observable.just(permissions)
            .subscribeOn(AndroidSchedulers.mainThread())
            .concatMap {
                RxPermissions(activity).request(*it)
            }
            .doOnNext {
                if (!it) {
                    // Permanently denied permissions can only be granted from the system settings
                    for (permission in permissions) {
                        // Only the first permission that is still denied and has no rationale to
                        // show gets the settings dialog. For example, with camera granted and
                        // audio refused for good, the dialog is shown for RECORD_AUDIO. The break
                        // keeps it to one dialog per refusal.
                        if (ContextCompat.checkSelfPermission(
                                activity,
                                permission
                            ) == PackageManager.PERMISSION_DENIED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                permission
                            )
                        ) {
                            val dialog = PermissionSettingDialog()
                            dialog.showDialog(activity.supportFragmentManager, permission)
                            break
                        }
                    }
                }
            }
    }
}
