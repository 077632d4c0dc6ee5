/*
 * Describes map control: recentring, adding markers, reading the current location, and setting
 * click, load and location-change callbacks. By default addMarker does nothing and
 * getShowInWindowMarkerLocation returns null, so implementers need to override them only where
 * they are supported.
 */
package com.drarezo.location

import androidx.annotation.Keep
import android.location.Location

/**
 * 地图控制
 */
@Keep
interface MapController {
    /**
     * 改变中心点位置
     */
    fun changeLatLng(latitude: Double, longitude: Double)

    fun addMarker(title: String?, latitude: Double, longitude: Double, listener: ((ILocation<*>) -> Unit)? = null) {
    }

    /**
     * 获取ShowInWindow Marker的内容，没有则返回null
     */
    fun getShowInWindowMarkerLocation(): ILocation<*>? {
        return null
    }

    /**
     * 获取当前位置
     */
    fun getLastKnownLocation(): ILocation<*>?

    fun setOnMapClickListener(listener: ((latitude: Double, longitude: Double) -> Unit)?)

    fun setOnMapLoadedListener(listener: () -> Unit)

    fun setOnLocationChangeListener(listener: ((Location) -> Unit))
}
