/*
 * Serves ILocationService calls for a running Service, passing location work to a LocationProvider
 * and foreground control to that Service. It remembers whether foreground mode is on, so removing
 * the last listener takes the service out of foreground. Requesting updates never enters
 * foreground by itself; callers must call startForeground.
 */
package com.drarezo.location

import android.Manifest
import android.app.Notification
import android.app.Service
import android.os.RemoteException
import androidx.annotation.RequiresPermission

internal class LocationService(private val service: Service, private val provider: LocationProvider)
    : ILocationService.Stub() {

    /**
     * Volatile because binder calls may arrive on different threads.
     */
    @Volatile
    private var foreground = false

    override fun stopForeground() {
        // Passing true also removes the ongoing notification.
        service.stopForeground(true)
        foreground = false
    }

    override fun startForeground(id: Int, notification: Notification) {
        service.startForeground(id, notification)
        foreground = true
    }

    @Throws(RemoteException::class)
    override fun removeLocationListener(locationListener: ILocationListener) {
        provider.removeLocationListener(locationListener)
        // Checked after the removal, so dropping the final listener ends foreground; if foreground
        // was never started, nothing changes.
        if (foreground && !provider.hasListeners()) {
            stopForeground()
        }
    }

    @Throws(RemoteException::class)
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun requestLocationUpdates(request: LocationRequest, locationListener: ILocationListener) {
        provider.requestLocationUpdates(request, locationListener)
    }

    @RequiresPermission(allOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    override fun getLastKnownLocation(): ILocation<*>? {
        return provider.getLastKnownLocation()
    }


    override fun onDestroy() {
        provider.onDestroy()
    }
}
