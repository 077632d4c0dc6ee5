/*
 * Adapts an AMapLocation to ILocation, copying its type, detail, error and address fields into
 * ILocation's fields, and makes the result Parcelable. The Parcel constructor and CREATOR restore
 * it through ILocation's own Parcel constructor, which decides what is read back.
 */
package com.drarezo.location.impl

import android.os.Parcel
import android.os.Parcelable

import com.amap.api.location.AMapLocation
import com.drarezo.location.ILocation

class AMapLocationImpl : ILocation<AMapLocation>, Parcelable {

    constructor(location: AMapLocation) : super(location) {
        mLocationType = location.locationType
        mLocationDetail = location.locationDetail
        mErrorCode = location.errorCode
        mErrorInfo = location.errorInfo
        mCountry = location.country
        mStreet = location.street
        mProvince = location.province
        mCity = location.city
        mDistrict = location.district
        mCityCode = location.cityCode
        mAdCode = location.adCode
        mAddress = location.address
    }

    constructor(source: Parcel) : super(source)

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android requires to recreate
        // Parcelables; newArray returns a null-filled array of the requested size.
        @JvmField
        val CREATOR: Parcelable.Creator<AMapLocationImpl> = object : Parcelable.Creator<AMapLocationImpl> {
            override fun createFromParcel(source: Parcel): AMapLocationImpl = AMapLocationImpl(source)
            override fun newArray(size: Int): Array<AMapLocationImpl?> = arrayOfNulls(size)
        }

    }
}
