/*
 * Adapts an AMap PoiItem to the SDK-neutral IPoiItem interface. Every property is a getter that
 * reads the wrapped item on each access, so values reflect that item's current state rather than a
 * snapshot.
 */
package com.drarezo.session.model

import com.amap.api.services.core.PoiItem
import com.drarezo.location.IPoiItem

class LocationAMapPoiItem(private val poiItem: PoiItem) : IPoiItem {

    override val title: String?
        get() = poiItem.title
    override val snippet: String?
        get() = poiItem.snippet
    override val typeDes: String?
        get() = poiItem.typeDes

    override val typeCode: String?
        get() = poiItem.typeCode

    /**
     * Flattened into a two-element array with latitude at index 0 and longitude at index 1; a new
     * array is built on every read.
     */
    override val latLonPoint: DoubleArray
        get() = doubleArrayOf(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)

    override val distance: Int
        get() = poiItem.distance

    override val postcode: String?
        get() = poiItem.postcode

    override val tel: String?
        get() = poiItem.tel

    override val direction: String?
        get() = poiItem.direction

    override val adName: String?
        get() = poiItem.adName

    override val cityCode: String?
        get() = poiItem.cityCode

    override val adCode: String?
        get() = poiItem.adCode

    override val cityName: String?
        get() = poiItem.cityName

    override val provinceCode: String?
        get() = poiItem.provinceCode

    override val provinceName: String?
        get() = poiItem.provinceName


    override val email: String?
        get() = poiItem.email

    override val poiId: String?
        get() = poiItem.poiId

    override val businessArea: String?
        get() = poiItem.businessArea

}
