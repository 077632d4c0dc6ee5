/*
 * Receives the items from a POI search together with an integer status code.
 */
package com.drarezo.location

import androidx.annotation.Keep

/**
 * poi搜索结果回调
 */
@Keep
interface PoiSearchListener {
    fun onPoiSearched(items: List<IPoiItem>, code: Int)
}
