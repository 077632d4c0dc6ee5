/*
 * Runs asynchronous keyword POI searches through AMap and reports the results to a
 * PoiSearchListener as lists of IPoiItem. Only the most recent listener is kept, so callbacks from
 * overlapping searches all go to whichever caller searched last. Privacy consent and the service
 * language are applied once, before the first search. After onDestroy the listener is null, so
 * later callbacks are dropped.
 */
package com.drarezo.location.impl

import android.content.Context
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.drarezo.location.IPoiItem
import com.drarezo.location.PoiProvider
import com.drarezo.location.PoiSearchListener
import com.drarezo.util.LocaleHelper
import java.util.ArrayList
import java.util.Locale

class AMapPoiProvider(private val context: Context) : PoiProvider, PoiSearch.OnPoiSearchListener {
    private var listener: PoiSearchListener? = null
    private val initializedLazy = lazy {
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        ServiceSettings.getInstance().apply {
            // Only an exact match with SIMPLIFIED_CHINESE gives "zh-CN". Any other locale,
            // Traditional Chinese included, gets "en".
            language = if (LocaleHelper.getLocale(context) == Locale.SIMPLIFIED_CHINESE) {
                "zh-CN"
            } else {
                "en"
            }
        }
        // Returns true only so that reading value runs this setup exactly once.
        true
    }

    private fun ensureInitialized() = initializedLazy.value

    override fun onDestroy() {
        listener = null
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
        val result = ArrayList<IPoiItem>()
        // A null item is still reported, as an empty list together with its rCode.
        poiItem?.let {
            result.add(AMapPoiItem(it))
        }
        listener?.onPoiSearched(result, rCode)
    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        val result = ArrayList<IPoiItem>()
        // A null result is reported as an empty list. Otherwise each POI on the returned page is
        // wrapped in order.
        if (poiResult != null) {
            for (poiItem in poiResult.pois) {
                result.add(AMapPoiItem(poiItem))
            }
        }
        listener?.onPoiSearched(result, rCode)
    }

    override fun poiSearch(
        keyword: String?,
        pageNum: Int,
        pageSize: Int,
        latitude: Double,
        longitude: Double,
        city: String?,
        listener: PoiSearchListener
    ) {
        // Replaces any earlier listener before the new search starts, so a pending earlier search
        // reports here too.
        this.listener = listener
        ensureInitialized()
        val query = PoiSearch.Query(keyword, null, city)
        query.pageSize = pageSize
        query.pageNum = pageNum
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }
}
