/*
 * A bound service that logs each bind and returns the same ZappInfoBinder value to every client;
 * it overrides no other lifecycle method.
 */
package us.zoom.zapp.ipc.aidl

import android.app.Service
import android.content.Intent
import android.os.IBinder
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ZappInfoBinder

public class ZappInfoService : Service() {

    private val binder: ZappInfoBinder = ZappInfoBinder

    override fun onBind(intent: Intent?): IBinder {
        ZMLog.i(TAG, "onBind")
        return binder
    }

    companion object {
        private const val TAG = "ZappInfoService"
    }
}
