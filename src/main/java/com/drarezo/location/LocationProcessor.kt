/*
 * Backend contract used by LocationFactory: isAvailable filters candidates, and lower priority
 * values are tried first.
 */
package com.drarezo.location

import android.content.Context
import androidx.annotation.Keep

/**
 * 地理位置服务处理器
 */
@Keep
interface LocationProcessor {
    fun isAvailable(context: Context): Boolean
    fun getMapAdapter(context: Context): McMapView.Adapter
    fun getPoiProvider(context: Context): PoiProvider
    fun getLocationProvider(context: Context): LocationProvider
    val priority: Int

}
