/*
 * Bound service that hosts one LocationService binder built from the location provider of the
 * LocationFactory processor. onBind creates it on the first bind and hands the same instance to
 * later binds; onDestroy calls its onDestroy and drops it, so a recreated service builds a fresh
 * one.
 */
package com.drarezo.location

import android.app.Service
import android.content.Intent
import android.os.IBinder

class LocationProcessService : Service() {
    private var mBinder: LocationService? = null

    override fun onBind(intent: Intent?): IBinder? {
        if (mBinder == null) {
            val processor = LocationFactory.getProcessor(application)
            mBinder = LocationService(
                this,
                processor.getLocationProvider(application)
            )
        }
        return mBinder
    }

    override fun onDestroy() {
        mBinder?.onDestroy()
        mBinder = null
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }
}
