package com.drarezo.location.impl

import com.amap.api.services.core.PoiItem
import com.drarezo.location.IPoiItem

/**
 * A read-only wrapper that passes each PoiItem field through unchanged; a null field stays null.
 */
class AMapPoiItem(val poiItem: PoiItem) : IPoiItem {
    override fun getAdCode(): String? {
        return poiItem.adCode
    }

    override fun getAdName(): String? {
        return poiItem.adName
    }

    override fun getBusinessArea(): String? {
        return poiItem.businessArea
    }

    override fun getCityCode(): String? {
        return poiItem.cityCode
    }

    override fun getCityName(): String? {
        return poiItem.cityName
    }

    override fun getDirection(): String? {
        return poiItem.direction
    }

    /**
     * Returned as the SDK reports it, with no conversion.
     */
    override fun getDistance(): Int {
        return poiItem.distance
    }

    override fun getEmail(): String? {
        return poiItem.email
    }

    /**
     * Latitude comes first, then longitude. For example, a point at 31.2, 121.5 gives [31.2,
     * 121.5].
     */
    override fun getLatLonPoint(): DoubleArray {
        return doubleArrayOf(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
    }

    override fun getPoiId(): String? {
        return poiItem.poiId
    }

    override fun getPostcode(): String? {
        return poiItem.postcode
    }

    override fun getProvinceCode(): String? {
        return poiItem.provinceCode
    }

    override fun getProvinceName(): String? {
        return poiItem.provinceName
    }

    override fun getSnippet(): String? {
        return poiItem.snippet
    }

    override fun getTel(): String? {
        return poiItem.tel
    }

    override fun getTitle(): String? {
        return poiItem.title
    }

    override fun getTypeCode(): String? {
        return poiItem.typeCode
    }

    override fun getTypeDes(): String? {
        return poiItem.typeDes
    }
}
