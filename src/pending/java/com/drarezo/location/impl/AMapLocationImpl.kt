package com.drarezo.location.impl

import android.os.Parcel
import android.os.Parcelable

import com.amap.api.location.AMapLocation
import com.drarezo.location.ILocation

/**
 * Parcelable ILocation built from an AMapLocation.
 */
class AMapLocationImpl : ILocation<AMapLocation>, Parcelable {

    /**
     * Copies the type, detail, error and address fields into ILocation's own fields.
     */
    constructor(location: AMapLocation) : super(location) {
        setMLocationType(location.locationType)
        setMLocationDetail(location.locationDetail)
        setMErrorCode(location.errorCode)
        setMErrorInfo(location.errorInfo)
        setMCountry(location.country)
        setMStreet(location.street)
        setMProvince(location.province)
        setMCity(location.city)
        setMDistrict(location.district)
        setMCityCode(location.cityCode)
        setMAdCode(location.adCode)
        setMAddress(location.address)
    }

    /**
     * Restores from a parcel through ILocation.
     */
    constructor(source: Parcel) : super(source)

    companion object {
        // Android's Parcelable lookup needs CREATOR exposed as a static field.
        @JvmField
        val CREATOR: Parcelable.Creator<AMapLocationImpl> = object : Parcelable.Creator<AMapLocationImpl> {
            override fun createFromParcel(source: Parcel): AMapLocationImpl = AMapLocationImpl(source)
            override fun newArray(size: Int): Array<AMapLocationImpl?> = arrayOfNulls(size)
        }

    }
}
