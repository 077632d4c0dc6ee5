/*
 * Abstracts a POI search backend so callers can run keyword or nearby searches without depending
 * on a map SDK; results arrive asynchronously through the PoiSearchListener passed in.
 */
package com.drarezo.session.map

import androidx.lifecycle.LifecycleObserver
import com.drarezo.location.PoiSearchListener

interface LocationPoiProvider : LifecycleObserver {
    fun poiSearchKeyword(keyWord: String?, category: String?, pageSize: Int, pageNum: Int, city: String?,
            listener: PoiSearchListener)

    fun poiSearchNear(keyWord: String?, category: String?, pageSize: Int, pageNum: Int,
            latitude: Double, longitude: Double, city: String?, range: Int,
                      listener: PoiSearchListener)

    /**
     * The default does nothing, so implementations that keep no listener state need not override
     * it.
     */
    fun onDestroy() {}
}
