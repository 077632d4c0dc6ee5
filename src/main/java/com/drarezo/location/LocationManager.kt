/*
 * Binds to LocationProcessService and sends location requests over the ILocationService binder it
 * returns; instance gives one lazily created shared object. Requests take effect only after
 * onServiceConnected has arrived; until then, and after a disconnect, calls on the service are
 * skipped. Each call wraps the listener in a new ListenerWrapper, and removal depends on wrapper
 * equality by listener hashCode. POI search bypasses the service and goes straight to the
 * processor chosen by LocationFactory.
 */
package com.drarezo.location

import android.Manifest
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.annotation.RequiresPermission
import androidx.lifecycle.Lifecycle
import com.drarezo.log.MLog

/**
 * 定位服务管理
 */
class LocationManager : ServiceConnection {
    private var locationService: ILocationService? = null
    /**
     * Application context kept between bind and unbind; onServiceDisconnected rebinds only while
     * it is non-null.
     */
    private var mContext: Context? = null

    /**
     * 开启后台定位显示通知栏
     */
    fun enableBackgroundLocation(id: Int, notification: Notification) {
        try {
            locationService?.startForeground(id, notification)
        } catch (e: Throwable) {
            MLog.e(TAG, e)
        }

    }

    /**
     * 取消开启后台定位
     */
    fun disableBackgroundLocation() {
        try {
            locationService?.stopForeground()
        } catch (e: Throwable) {
            MLog.e(TAG, e)
        }
    }

    fun bind(context: Context) {
        MLog.d(TAG, "LocationProcessService try to bind")
        mContext = context.applicationContext
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // onServiceConnected.
        context.applicationContext.bindService(
            Intent(context, LocationProcessService::class.java),
            this,
            Context.BIND_AUTO_CREATE
        )

    }

    fun unbind(context: Context) {
        MLog.d(TAG, "call unbind LocationProcessService")
        mContext = null
        try {
            context.applicationContext.unbindService(this)
        } catch (e: Throwable) {
            MLog.e(TAG, "unbind LocationProcessService error", e)
        }

    }

    @RequiresPermission(allOf = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
    fun requestSingleUpdate(request: LocationRequest, locationListener: LocationListener) {
        // Mutates the caller's request object, so reusing that object later for continuous updates
        // still has singleShot set.
        request.singleShot = true
        requestLocationUpdates(request, locationListener)
    }

    @RequiresPermission(allOf = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
    fun requestLocationUpdates(request: LocationRequest, locationListener: LocationListener) {

        // Returns silently when not yet connected, so a request made right after bind can be
        // dropped.
        val iLocationService = locationService ?: return
        val listenerWrapper = ListenerWrapper(locationListener)
        listenerWrapper.setSingleShot(request.singleShot)

        iLocationService.requestLocationUpdates(request, listenerWrapper)
    }

    fun removeUpdates(locationListener: LocationListener) {
        try {
            // A new wrapper works here because ListenerWrapper equality compares listener
            // hashCodes.
            locationService?.removeLocationListener(ListenerWrapper(locationListener))
        } catch (e: Throwable) {
            MLog.e(TAG, e)
        }

    }


    override fun onServiceDisconnected(name: ComponentName?) {
        MLog.i(TAG, "LocationProcessService onServiceDisconnected")
        // Clears the binder first so that requests are skipped, then unbinds and binds again with
        // the saved context to reconnect.
        locationService = null
        val context = mContext
        if (context != null) {
            unbind(context)
            bind(context)
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        MLog.i(TAG, "LocationProcessService onServiceConnected")
        locationService = ILocationService.Stub.asInterface(service)
    }


    fun poiSearch(context: Context, keyword: String, pageNum: Int, pageSize: Int, lat: Double, lng: Double, localCity: String?, poiSearchListener: PoiSearchListener, lifecycle: Lifecycle? = null) {
        val poiProvider = LocationFactory.getProcessor(context).getPoiProvider(context)
        // When a lifecycle is given, the provider is registered as its observer before the search
        // starts.
        lifecycle?.addObserver(poiProvider)
        poiProvider.poiSearch(keyword, pageNum, pageSize, lat, lng, localCity, poiSearchListener)
    }

    companion object {
        private const val TAG = "LocationManager"

        @JvmStatic
        val instance: LocationManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LocationManager() }

        /** The instance, as the app centre's map bean and the developer screen ask for it. */
        fun get(): LocationManager = instance

        @JvmStatic
        fun getInstance2(): LocationManager = instance

    }
}
