/*
 * Wraps an AMapLocationClient as a LocationProvider and sends each location update to listeners
 * stored by their id. The client is built on first use of locationClient, and its callback hands
 * every listener an AMapLocationImpl under the shared lock. It then prunes listeners whose
 * shouldRemove() is true. requestLocationUpdates applies options only while locationStarted is
 * false, registers the listener and starts the client. Removing or pruning the last listener stops
 * the client and clears the flag, and onDestroy clears everything and destroys the client.
 */
package com.drarezo.location.impl

import android.app.Notification
import android.content.Context
import android.os.RemoteException
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.drarezo.location.ILocation
import com.drarezo.location.ILocationListener
import com.drarezo.location.LocationProvider
import com.drarezo.location.LocationRequest
import com.drarezo.log.MLog

class AMapLocationProvider(context: Context) : LocationProvider {
    /**
     * This block uses lock and listeners, which are declared below it. That works because it runs
     * only on first access of locationClient, after construction has set both fields. The privacy
     * calls run before the client is created.
     */
    private val locationClientLazy = lazy {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        AMapLocationClient(context).apply {
            setLocationListener {
                if (it != null) {
                    // A nonzero errorCode is only logged, and the location is still delivered to
                    // every listener.
                    if (it.errorCode != 0) {
                        MLog.e(
                                AMapLocationProviderTag.tag,
                                "AMapLocation error:${it.errorCode}"
                        )
                    }
                    synchronized(lock) {
                        listeners.values.forEach { listener ->
                            try {
                                // A listener that throws is logged and skipped, so the others
                                // still receive the update.
                                listener.onLocationChanged(AMapLocationImpl(it))
                            } catch (t: Throwable) {
                                MLog.e(t)
                            }
                        }
                    }
                    // Pruning runs after the loop finishes because removing entries during forEach
                    // over values would fail with a concurrent modification error. The lock is
                    // reentrant, so taking it again here is fine.
                    pruneListeners()
                }
            }
        }
    }
    private val lock = Any()
    /**
     * Keyed by id(), so a later listener with an id already present is ignored rather than
     * replacing the first.
     */
    private val listeners = HashMap<Int, ILocationListener>()

    override fun stopForeground() {
        locationClient.disableBackgroundLocation(true)
    }

    override fun startForeground(notificationId: Int, notification: Notification) {
        locationClient.enableBackgroundLocation(notificationId, notification)
    }

    /**
     * Set when updates are requested and cleared when the map empties. hasListeners therefore
     * reports this flag rather than checking the map.
     */
    @Volatile
    private var locationStarted = false
    override fun hasListeners() = locationStarted

    @Throws(RemoteException::class)
    override fun removeLocationListener(locationListener: ILocationListener) {
        synchronized(lock) {
            listeners.remove(locationListener.id())
            if (listeners.isEmpty()) {
                locationClient.stopLocation()
                locationStarted = false
            }
        }
    }

    @Throws(RemoteException::class)
    override fun requestLocationUpdates(
        request: LocationRequest,
        locationListener: ILocationListener
    ) {
        // This is checked outside the lock. Options are applied only when stopped, so a new mode
        // or interval sent while already running has no effect until locating stops.
        if (!locationStarted) {
            val option = AMapLocationClientOption()
            option.isMockEnable = false
            option.isNeedAddress = true
            option.isWifiScan = true
            // Mode 1 selects Battery_Saving and 2 selects Device_Sensors. Any other value, such as
            // 0 or 3, selects Hight_Accuracy.
            when (request.mode) {
                1 -> {
                    option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
                }
                2 -> {
                    option.locationMode = AMapLocationClientOption.AMapLocationMode.Device_Sensors
                }
                else -> {
                    option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                }
            }
            option.interval = request.interval
            locationClient.setLocationOption(option)
            locationStarted = true
        }
        synchronized(lock) {
            if (!listeners.containsKey(locationListener.id())) {
                listeners[locationListener.id()] = locationListener
            }
        }
        // Called on every request, even when locating is already running.
        locationClient.startLocation()
    }

    override fun getLastKnownLocation(): ILocation<*> {
        val last = locationClient.lastKnownLocation
        return AMapLocationImpl(last)
    }

    /**
     * The first read of this property runs the lazy block and creates the client.
     */
    val locationClient by locationClientLazy

    // Drops listeners that ask to be removed after an update; stops locating when none remain.
    private fun pruneListeners() {
        synchronized(lock) {
            val iterator = listeners.values.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().shouldRemove()) {
                    iterator.remove()
                }
            }
            if (listeners.isEmpty()) {
                locationClient.stopLocation()
                locationStarted = false
            }
        }
    }

    /**
     * Stops locating before destroying the client, and resets the flag so a later request would
     * configure options again.
     */
    override fun onDestroy() {
        synchronized(lock) {
            listeners.clear()
            locationClient.stopLocation()
            locationClient.onDestroy()
            locationStarted = false
        }
    }
}
