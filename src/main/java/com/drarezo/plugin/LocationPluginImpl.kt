/*
 * Exposes the device location to a plugin caller as JSON, either once or as a continuing stream.
 * Each entry point runs its work inside post and first asks for coarse and fine location
 * permission through an observable bound to the fragment lifecycle. A denial or an error in that
 * observable becomes an error message to the caller. A one-off request answers through an
 * anonymous listener. Streaming stores the caller in mLocationPluginCallback and registers the
 * fragment itself as the listener. That field being non-null marks an active stream, and
 * stopUpdatingLocation or onDestroy clear it together with the updates and background location.
 */
package com.drarezo.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import androidx.fragment.app.FragmentManager
import com.goertek.im.R
import com.drarezo.location.ILocation
import com.drarezo.location.LocationListener
import com.drarezo.location.LocationManager
import com.drarezo.location.LocationRequest
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.util.AppUtils
import com.drarezo.util.GPSUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Attached without a container view by obtain, so it lives only to own the permission requests,
 * the lifecycle binding and the listener registration.
 */
class LocationPluginImpl : PluginFragment(), LocationListener {

    companion object {
        private const val TAG = "LocationPluginImpl"
        private const val LOCATION_INTERVAL = 2000L

        @JvmStatic
        fun obtain(manager: FragmentManager): LocationPluginImpl {
            // Looks up the fragment under TAG first, so callers using the same FragmentManager
            // share one instance and its streaming state; commitAllowingStateLoss lets the add go
            // through even after the host state is saved.
            var fragment = manager.findFragmentByTag(TAG)
            if (fragment == null) {
                fragment = LocationPluginImpl()
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            }
            return fragment as LocationPluginImpl
        }
    }

    /**
     * Non-null exactly while a stream is active; it is the sole receiver of keep-alive results
     * from onLocationChanged.
     */
    private var mLocationPluginCallback: PluginCallbackSender? = null

    // "1" converts to WGS-84, "2" to BD-09; anything else keeps GCJ-02
    private fun locationToJsonObj(location: ILocation<*>, type: String? = null): JSONObject {
        val jsonObject = JSONObject()
        // Streaming passes no type and lands on the null branch, while location() passes
        // args.optString(0), which never returns null, so a missing argument falls through to else
        // with unconverted coordinates.
        when (type) {
            null -> {
                jsonObject.put("latitude", location.latitude)
                jsonObject.put("longitude", location.longitude);
            }
            "1" -> {
                // The converted pair is read as latitude at index 0 and longitude at index 1.
                val result = GPSUtils.gcj02_To_Gps84(location.latitude, location.longitude)
                jsonObject.put("latitude", result[0])
                jsonObject.put("longitude", result[1])
            }
            "2" -> {
                val result = GPSUtils.gcj02_To_Bd09(location.latitude, location.longitude)
                jsonObject.put("latitude", result[0])
                jsonObject.put("longitude", result[1])
            }
            else -> {
                jsonObject.put("latitude", location.latitude)
                jsonObject.put("longitude", location.longitude)
            }
        }
        // Only the coordinates depend on type; the address fields are copied unchanged in every
        // branch.
        jsonObject.put("address", location.address)
        jsonObject.put("country", location.country)
        jsonObject.put("province", location.province)
        jsonObject.put("city", location.city)
        jsonObject.put("citycode", location.cityCode)
        jsonObject.put("district", location.district)
        jsonObject.put("street", location.street)
        return jsonObject;
    }

    @SuppressLint("MissingPermission")
    fun location(args: JSONArray, pluginCallback: PluginCallbackSender) {
        post {
            // If requestPermissions returns null, the safe calls skip subscribing and the caller
            // gets no reply at all.
            requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)?.compose(bindToLifecycle())?.subscribe({ permission ->
                if (permission) {
                    val request = LocationRequest.Builder().setSingleShot2(true).build()
                    LocationManager.instance.requestSingleUpdate(request, object : LocationListener {
                        override fun onLocationChanged(location: ILocation<*>) {
                            // The first argument selects the coordinate system for this single
                            // answer.
                            pluginCallback.sendSuccessResult(locationToJsonObj(location, args.optString(0)))
                        }
                    })
                } else {
                    pluginCallback.sendErrorMessage("permission denied")
                }
            }, { throwable ->
                pluginCallback.sendErrorMessage(throwable.message)
            })
        }
    }

    /**
     * Reached only through the registration in startUpdatingLocation; apply skips sending once the
     * callback has been cleared.
     */
    override fun onLocationChanged(location: ILocation<*>) {
        mLocationPluginCallback?.apply {
            sendKeepAliveResult(locationToJsonObj(location))
        }
    }

    @SuppressLint("MissingPermission")
    fun startUpdatingLocation(args: JSONArray, pluginCallback: PluginCallbackSender) {
        post {
            // While a stream is active, further start calls are ignored and get no reply.
            if (mLocationPluginCallback == null) {
                requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)?.compose(bindToLifecycle())?.subscribe({ permission ->
                    if (permission) {
                        // Stored only after permission is granted, so a denial leaves the stream
                        // inactive and a later call can try again.
                        mLocationPluginCallback = pluginCallback
                        // optLong falls back to LOCATION_INTERVAL, 2000 ms, when the first
                        // argument is missing or not numeric.
                        val request = LocationRequest.Builder().setInterval(args.optLong(0, LOCATION_INTERVAL)).build()
                        LocationManager.instance.requestSingleUpdate(request, this@LocationPluginImpl)
                        // Foreground notification that keeps location running in the background
                        context?.run {
                            val foregroundChannelId = V5NotificationHelper.getOtherChannelId(this)
                            val foregroundChannelName = V5NotificationHelper.getOtherChannelName(this)
                            val notificationHelper = V5NotificationHelper.getInstance(this)
                            // Notification channels exist only from API 26, so older devices skip
                            // creating one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationHelper.createNotificationChannel(foregroundChannelId, foregroundChannelName)
                            }
                            // An app name of null becomes an empty title, which is also inserted
                            // into the content format string.
                            val title = AppUtils.getAppName(this) ?: ""
                            val notificationContent = getString(R.string.p_hybird_location_notification_content_format, title)
                            // The same numeric id is given to the notification builder here and to
                            // enableBackgroundLocation on the next line.
                            val foregroundNotification = notificationHelper.createDefaultNotificationBuilder(foregroundChannelId, -294086120, title, notificationContent).build()
                            LocationManager.instance.enableBackgroundLocation(-294086120, foregroundNotification)
                        }
                    } else {
                        pluginCallback.sendErrorMessage("permission denied")
                    }
                }, { throwable ->
                    pluginCallback.sendErrorMessage(throwable.message)
                })
            }
        }
    }

    override fun onDestroy() {
        // Cleans up only when a stream is active, then continues the normal fragment teardown.
        if (mLocationPluginCallback != null) {
            mLocationPluginCallback = null
            LocationManager.instance.removeUpdates(this)
            LocationManager.instance.disableBackgroundLocation()
        }
        super.onDestroy()
    }

    fun stopUpdatingLocation(pluginCallback: PluginCallbackSender) {
        post {
            // Unlike onDestroy, this removes updates without checking for an active stream and
            // always reports success.
            mLocationPluginCallback = null
            LocationManager.instance.removeUpdates(this)
            LocationManager.instance.disableBackgroundLocation()
            pluginCallback.sendSuccess()
        }
    }
}
