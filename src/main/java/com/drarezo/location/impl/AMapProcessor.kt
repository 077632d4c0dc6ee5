/*
 * Registered through AutoService as a LocationProcessor, it supplies AMap-backed location, map
 * adapter and POI providers. Each getter builds a new instance on every call, so separate calls
 * share no client or listener state.
 */
package com.drarezo.location.impl

import android.content.Context
import com.google.auto.service.AutoService
import com.drarezo.location.LocationProcessor
import com.drarezo.location.LocationProvider
import com.drarezo.location.McMapView
import com.drarezo.location.PoiProvider

@AutoService(LocationProcessor::class)
class AMapProcessor : LocationProcessor {
    override fun getLocationProvider(context: Context): LocationProvider {
        return AMapLocationProvider(context)
    }

    /**
     * Always reports itself available, whatever the context.
     */
    override fun isAvailable(context: Context): Boolean {
        return true
    }

    override val priority = 1

    override fun getMapAdapter(context: Context): McMapView.Adapter {
        return AMapAdapter(context)
    }

    override fun getPoiProvider(context: Context): PoiProvider {
        return AMapPoiProvider(context)
    }
}
