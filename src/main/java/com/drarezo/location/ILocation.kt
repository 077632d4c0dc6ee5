/*
 * Holds one location fix with its type, error and address details, and flattens them into a Parcel
 * so results can cross processes. Latitude, longitude, speed and toString come from the wrapped
 * Location, while the open getters return the public m-prefixed fields, so a subclass can override
 * either. writeToParcel and readFromParcel share one fixed field order, and the Parcel constructor
 * and CREATOR both go through readFromParcel.
 */
package com.drarezo.location

import android.location.Location
import android.os.Parcel
import android.os.Parcelable

/**
 * 定位实体,可直接通过Parcel传递
 * [location] ui线程直接展示坐标使用
 * [latitude] 获取纬度
 * [longitude] 获取经度
 */
open class ILocation<T> : Parcelable where T : Location, T : Parcelable {
    /*
    * 定位类型
    * */
    var mLocationType = 0
    /*
    * 定位结果描述
    * */
    var mLocationDetail: String? = null
    /*
    * 错误码
    * */
    var mErrorCode = 0
    /*
    * 定位信息描述
    * */
    var mErrorInfo: String? = null

    /*
    * 国家信息
    * */
    var mCountry: String? = null
    /*
   * 街道信息
   * */
    var mStreet: String? = null
    var mCity: String? = null
    var mProvince: String? = null
    /**
     * 城区信息
     */
    var mDistrict: String? = null
    /**
     * 城市编码
     */
    var mCityCode: String? = null
    /**
     * 地区编码
     */

    var mAdCode: String? = null

    var mAddress: String? = null
    /**
     * Set only by the one-argument constructor or by readFromParcel. After the no-argument
     * constructor, reading it throws until one of those has run, whether it is read directly or
     * through latitude, longitude, speed, toString or writeToParcel.
     */
    lateinit var location: T
        private set

    open val locationType: Int
        get() = mLocationType
    open val locationDetail: String?
        get() = mLocationDetail
    open val errorCode: Int
        get() = mErrorCode
    open val errorInfo: String?
        get() = mErrorInfo
    open val country: String?
        get() = mCountry
    open val street: String?
        get() = mStreet
    open val city: String?
        get() = mCity
    open val province: String?
        get() = mProvince
    open val district: String?
        get() = mDistrict
    open val cityCode: String?
        get() = mCityCode
    open val adCode: String?
        get() = mAdCode
    open val address: String?
        get() = mAddress

    /**
     * 获取纬度信息
     *
     * @return 纬度
     */
    open val latitude: Double
        get() = location.latitude
    /**
     * 获取经度信息
     *
     * @return 经度
     */
    open val longitude: Double
        get() = location.longitude
    /**
     * 获取速度信息
     *
     * @return 速度
     */
    open val speed: Float
        get() = location.speed

    constructor()

    constructor(location: T) {
        this.location = location
    }

    constructor(source: Parcel) {
        readFromParcel(source)
    }
    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or
     *              [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The class name goes first so the reader can pick a class loader for the nested
        // Parcelable. Every later field must stay at the position where readFromParcel reads it,
        // since adding a field here alone shifts all the strings after it.
        dest.writeString(location.javaClass.name)
        dest.writeParcelable(location, flags)
        dest.writeInt(mLocationType)
        dest.writeString(mLocationDetail)
        dest.writeInt(mErrorCode)
        dest.writeString(mErrorInfo)
        dest.writeString(mCountry)
        dest.writeString(mStreet)
        dest.writeString(mCity)
        dest.writeString(mProvince)
        dest.writeString(mDistrict)
        dest.writeString(mCityCode)
        dest.writeString(mAdCode)
        dest.writeString(mAddress)
    }

    /**
     * Mirrors writeToParcel: class name, location, type, detail, error code, error info, then the
     * eight address strings from country to address.
     */
    fun readFromParcel(source: Parcel) {
        val className = source.readString()
        // A null or empty name is rejected with IllegalArgumentException before Class.forName is
        // tried.
        if (className == null || className.isEmpty()) {
            throw IllegalArgumentException()
        }
        // An unknown class name throws ClassNotFoundException, and a null location throws from the
        // non-null assertion.
        location = source.readParcelable<Location>(Class.forName(className).classLoader)!! as T
        mLocationType = source.readInt()
        mLocationDetail = source.readString()
        mErrorCode = source.readInt()
        mErrorInfo = source.readString()
        mCountry = source.readString()
        mStreet = source.readString()
        mCity = source.readString()
        mProvince = source.readString()
        mDistrict = source.readString()
        mCityCode = source.readString()
        mAdCode = source.readString()
        mAddress = source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return location.toString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ILocation<Location>> =
            object : Parcelable.Creator<ILocation<Location>> {
                // Instances built here are typed ILocation<Location>, whatever concrete class the
                // location has.
                override fun createFromParcel(source: Parcel): ILocation<Location> {
                    return ILocation(
                        source
                    )
                }

                override fun newArray(size: Int): Array<ILocation<Location>?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
