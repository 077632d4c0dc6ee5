/*
 * Runs AMap POI searches and hands the results to callers through the SDK-neutral
 * PoiSearchListener. Each search method stores the caller's listener, builds a PoiSearch query and
 * starts it asynchronously with this object as the AMap callback. Both AMap callbacks wrap the raw
 * PoiItems in LocationAMapPoiItem and forward the list with the result code. There is only one
 * listener field, so whichever callback arrives next goes to the listener of the most recent
 * search. After onDestroy, callbacks reach no one.
 */
package com.drarezo.session.map

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.drarezo.location.IPoiItem
import com.drarezo.location.PoiSearchListener
import com.drarezo.session.model.LocationAMapPoiItem
import com.drarezo.util.LocaleHelper
import java.util.Locale

class LocationAMapPoiProvider(private val context: Context) : LocationPoiProvider, PoiSearch.OnPoiSearchListener {

    private var mPoiSearchListener: PoiSearchListener? = null

    init {
        // The language is set on the process-wide ServiceSettings singleton each time a provider
        // is built. Only a locale equal to simplified Chinese gets zh-CN; every other locale,
        // traditional Chinese included, gets en.
        ServiceSettings.getInstance()
                .setLanguage(if (LocaleHelper.getLocale(context) == Locale.SIMPLIFIED_CHINESE) "zh-CN" else "en")
    }

    override fun onDestroy() {
        mPoiSearchListener = null
    }


    override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {
        // A null item still produces a callback with an empty list, so the listener always
        // receives the result code.
        val list = ArrayList<IPoiItem>()
        poiItem?.let { list.add(LocationAMapPoiItem(it)) }
        mPoiSearchListener?.onPoiSearched(list, resultCode)
    }

    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        val list = ArrayList<IPoiItem>()
        // A null result gives an empty list instead of skipping the callback.
        result?.let { for (item in it.pois) list.add(LocationAMapPoiItem(item)) }
        mPoiSearchListener?.onPoiSearched(list, resultCode)
    }

    override fun poiSearchKeyword(keyWord: String?, category: String?, pageSize: Int, pageNum: Int, city: String?, listener: PoiSearchListener) {
        this.mPoiSearchListener = listener
        val language = ServiceSettings.getInstance().language
        val query = PoiSearch.Query(keyWord, category, city)
        query.pageSize = pageSize
        query.pageNum = pageNum
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun poiSearchNear(keyWord: String?, category: String?, pageSize: Int, pageNum: Int,
                               latitude: Double, longitude: Double, city: String?, range: Int, listener: PoiSearchListener) {
        this.mPoiSearchListener = listener
        val language = ServiceSettings.getInstance().language
        val query = PoiSearch.Query(keyWord, category, city)
        query.pageSize = pageSize
        query.pageNum = pageNum
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(this)
        val latLonPoint = LatLonPoint(latitude, longitude)
        // The bound limits the query to the given range around this point; apart from that, setup
        // matches poiSearchKeyword.
        poiSearch.bound = PoiSearch.SearchBound(latLonPoint, range)
        poiSearch.searchPOIAsyn()
    }

}
