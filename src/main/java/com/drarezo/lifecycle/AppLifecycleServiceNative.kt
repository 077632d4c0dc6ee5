/*
 * Service that builds an AppLifecycleServiceStub in onCreate and returns it on bind; direct calls
 * go to that stub and do nothing before onCreate.
 */
package com.drarezo.lifecycle

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

class AppLifecycleServiceNative : Service(), AppLifecycleService {

    private var stub: AppLifecycleServiceStub? = null

    override fun onCreate() {
        super.onCreate()
        stub = AppLifecycleServiceStub(applicationContext)
    }

    override fun asBinder(): IBinder? {
        return stub
    }

    override fun call(method: String, arg: String?, extras: Bundle?) {
        stub?.call(method, arg, extras)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return stub
    }
}
