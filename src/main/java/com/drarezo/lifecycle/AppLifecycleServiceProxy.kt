/*
 * Process-wide client of AppLifecycleServiceNative that delivers lifecycle calls over a bound
 * service connection. Calls made before the binder arrives are queued in order, and each one
 * triggers a start-and-bind attempt. onServiceConnected wraps the binder and runs the queue first
 * in, first out. After a disconnect, the service reference is cleared, so the next call queues and
 * binds again.
 */
package com.drarezo.lifecycle

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.drarezo.log.MLog
import java.util.LinkedList

/**
 * Act as the remote AppLifecycle service proxy
 */
class AppLifecycleServiceProxy constructor(private val context: Context) : ServiceConnection{

    private var mCallbackQueue = LinkedList<() -> Unit>()
    private var service: AppLifecycleService? = null

    companion object {

        private const val TAG = "AppLifecycleService"

        @SuppressLint("StaticFieldLeak")
        private var sInstance: AppLifecycleServiceProxy? = null

        /**
         * Only the first call creates the instance, holding the application context; init must run
         * before getInstance, which otherwise throws.
         */
        fun init(context: Context) {
            if (sInstance == null) {
                sInstance = AppLifecycleServiceProxy(context.applicationContext)
            }
        }

        /**
         * 获取AppLifecycleService代理对象，注意先调用init进行初始化
         */
        fun getInstance(): AppLifecycleServiceProxy {
            return sInstance!!
        }
    }


    private fun post(callback: () -> Unit) {
        if (service == null) {
            // 按调用顺序排队，连接成功后依次执行
            mCallbackQueue.add(callback)
            bindService()
        } else {
            callback()
        }
    }

    fun bindService() {
        MLog.i(TAG, "try to bind remote AppLifecycle service, packageName: %s", context.packageName)
        val intent = Intent(context, AppLifecycleServiceNative::class.java)
        context.startService(intent)
        // The singleton itself is the connection, so its onServiceConnected receives the binder;
        // BIND_AUTO_CREATE creates the service if needed.
        if (!context.bindService(intent, sInstance!!, Context.BIND_AUTO_CREATE)) {
            MLog.i(TAG, "remote AppLifecycle service bind failed")
        }
    }


    fun call(method: String, arg: String?, extras: Bundle?) {
        post { service?.call(method, arg, extras) }
    }

    override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
        service = AppLifecycleService.Stub.asInterface(binder)
        while (mCallbackQueue.isNotEmpty()) {
            val callback = mCallbackQueue.pop()
            callback()
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        service = null
    }
}
