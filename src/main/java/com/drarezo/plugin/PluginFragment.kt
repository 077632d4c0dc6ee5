/*
 * Base fragment that binds to the WebAidlManger service when attached and holds work until that
 * service is connected. post runs a callback at once when the fragment is added and the service is
 * connected, and queues it otherwise; onServiceConnected drains the queue on the main thread, and
 * onDestroy unregisters and drops whatever is still queued. requestPermissions wraps RxPermissions
 * and, on denial, shows PermissionSettingDialog for a permission that is denied and no longer
 * shows a rationale.
 */
package com.drarezo.plugin

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.drarezo.base.LifecycleFragment
import com.branoro.fragment.PermissionSettingDialog
import com.branoro.web.WebAidlManger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.LinkedList

abstract class PluginFragment : LifecycleFragment(), WebAidlManger.ServiceConnectionListener {

    /**
     * Callbacks posted before the fragment was added or the service connected; only
     * onServiceConnected runs them.
     */
    private val mCallbackQueue: LinkedList<() -> Unit> = LinkedList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        WebAidlManger.bindService(context, this);
    }

    override fun onDestroy() {
        super.onDestroy()
        WebAidlManger.unregisterServiceConnectionListener(this);
        // Pending selector calls are discarded, so none of them runs after the fragment is gone.
        mCallbackQueue.clear()
    }

    override fun onServiceConnected() {
        // add appends at the tail and pop takes from the head, so queued calls run oldest first. For
        // example, post(A) then post(B) before connecting runs A, then B. They run after the
        // fragment transaction whose onAttach calls this when the service is already connected.
        Handler(Looper.getMainLooper()).post {
            while (!mCallbackQueue.isEmpty()) {
                mCallbackQueue.pop().invoke()
            }
        }
    }

    override fun onServiceDisconnected() {
        // 暂时可以不做处理
    }

    /**
     * If the service is connected but the fragment is not yet added, the callback is queued and
     * runs only at the next onServiceConnected call.
     */
    fun post(callback: () -> Unit) {
        if (isAdded && WebAidlManger.isConnected()) {
            callback.invoke()
        } else {
            mCallbackQueue.add(callback)
        }
    }

    /**
     * Returns null when requireActivity or RxPermissions throws, for example when the fragment is
     * not attached; otherwise it emits whether every permission was granted.
     */
    open fun requestPermissions(vararg permissions: String): Observable<Boolean>? {
        return try {
            RxPermissions(requireActivity()).request(*permissions).doOnNext(Consumer {
                // On denial, the loop stops at the first permission that is denied and has no
                // rationale and shows the dialog once for it; if every denied permission still
                // shows a rationale, no dialog appears.
                if (it == false) {
                    for (permission in permissions) {
                        if (ContextCompat.checkSelfPermission(
                                requireActivity(),
                                permission
                            ) == PackageManager.PERMISSION_DENIED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)
                        ) {
                            with(PermissionSettingDialog()) {
                                showDialog(requireActivity().supportFragmentManager, permission)
                            }
                            return@Consumer
                        }
                    }
                }
            })
        } catch (err: Throwable) {
            null
        }
    }

}
