/*
 * Adapts an AMap PoiItem to IPoiItem. Each property reads straight from the wrapped item on every
 * access, so nothing is cached. A later change to the wrapped PoiItem shows up here, and each
 * getter returns whatever the item holds at that moment, including null for the nullable string
 * fields.
 */
package com.drarezo.location.impl

import com.amap.api.services.core.PoiItem
import com.drarezo.location.IPoiItem

class AMapPoiItem(val poiItem: PoiItem) : IPoiItem {
    override val adCode: String?
        get() = poiItem.adCode

    override val adName: String?
        get() = poiItem.adName

    override val businessArea: String?
        get() = poiItem.businessArea

    override val cityCode: String?
        get() = poiItem.cityCode

    override val cityName: String?
        get() = poiItem.cityName

    override val direction: String?
        get() = poiItem.direction

    override val distance: Int
        get() = poiItem.distance

    override val email: String?
        get() = poiItem.email

    /**
     * Builds a new two-element array on each read, with latitude at index 0 and longitude at index
     * 1. It throws if the item's latLonPoint is null.
     */
    override val latLonPoint: DoubleArray
        get() = doubleArrayOf(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)

    override val poiId: String?
        get() = poiItem.poiId

    override val postcode: String?
        get() = poiItem.postcode

    override val provinceCode: String?
        get() = poiItem.provinceCode

    override val provinceName: String?
        get() = poiItem.provinceName

    override val snippet: String?
        get() = poiItem.snippet

    override val tel: String?
        get() = poiItem.tel

    override val title: String?
        get() = poiItem.title

    override val typeCode: String?
        get() = poiItem.typeCode

    override val typeDes: String?
        get() = poiItem.typeDes
}
