/*
 * Declares a paged POI search around a coordinate that reports results to a PoiSearchListener. As
 * a LifecycleObserver, its onDestroy runs on ON_DESTROY and is empty by default.
 */
package com.drarezo.location

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 定位信息查询
 */
@Keep
interface PoiProvider : LifecycleObserver {

    fun poiSearch(address: String?, pageIndex: Int, pageSize: Int,
                  latitude: Double, longitude: Double, cityCode: String?, listener: PoiSearchListener)


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
    }
}
