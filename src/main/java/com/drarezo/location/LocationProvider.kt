/*
 * Declares what a location backend must offer: foreground control, adding and removing location
 * listeners, a last-known-location lookup and teardown. Update requests and the last-location
 * lookup need both coarse and fine location permission, and listener calls may throw
 * RemoteException.
 */
package com.drarezo.location

import android.Manifest
import android.app.Notification
import android.os.RemoteException
import androidx.annotation.RequiresPermission

interface LocationProvider {
    fun stopForeground()

    fun startForeground(id: Int, notification: Notification)

    fun hasListeners(): Boolean

    @Throws(RemoteException::class)
    fun removeLocationListener(locationListener: ILocationListener)

    @Throws(RemoteException::class)
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestLocationUpdates(request: LocationRequest, locationListener: ILocationListener)

    @RequiresPermission(allOf = [Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION])
    fun getLastKnownLocation(): ILocation<*>?

    fun onDestroy()
}
