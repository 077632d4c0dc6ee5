/*
 * Describes a location request that crosses the binder as a Parcelable; only singleShot can change
 * after construction. Builder collects mode, interval and singleShot, with defaults of
 * High_Accuracy, two seconds and false. Fields are written and read as int mode, int flag and long
 * interval, so writeToParcel and the Parcel constructor must change together.
 */
package com.drarezo.location

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import androidx.annotation.IntRange
import kotlin.annotation.AnnotationRetention

class LocationRequest(val mode: Int, var singleShot: Boolean, val interval: Long) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mode)
        // The flag travels as 1 or 0, and the reader treats only 1 as true. For example, mode 1,
        // singleShot true and interval 5000 write 1, 1, 5000L.
        dest.writeInt(if (singleShot) 1 else 0)
        dest.writeLong(interval)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 定位请求模式
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Battery_Saving, Device_Sensors, High_Accuracy)
    annotation class Mode

    class Builder {
        /**
         * 3 is High_Accuracy.
         */
        private var mode: Int = 3
        private var singleShot: Boolean = false
        private var interval: Long = DEFAULT_INTERVAL

        /**
         * 设置定位模式，默认是高精度模式
         *
         * @param mode [.Battery_Saving] 低功耗模式
         * [.Device_Sensors] 传感器模式
         * [.High_Accuracy] 高精度模式，默认模式
         * @return
         */
        fun setMode(@Mode mode: Int): Builder {
            this.mode = mode
            return this
        }

        /**
         * 设置定位间隔，单位毫秒
         *
         * @param interval
         * @return
         */
        fun setInterval(@IntRange(from = 1000) interval: Long): Builder {
            // The 1000 ms lower bound is a lint hint only; smaller values are stored as given.
            this.interval = interval
            return this
        }

        /**
         * 设置是否只定位一次，默认为false
         *
         * @param singleShot
         * @return
         */
        fun setSingleShot(singleShot: Boolean): Builder {
            this.singleShot = singleShot
            return this
        }

        /** setSingleShot, as the web plugins and the map bean call it. */
        fun setSingleShot2(singleShot: Boolean): Builder = setSingleShot(singleShot)

        fun build(): LocationRequest {
            return LocationRequest(mode, singleShot, interval)
        }
    }

    companion object {
        /**
         * 低功耗模式
         */
        const val Battery_Saving = 1
        /**
         * 传感器模式
         */
        const val Device_Sensors = 2
        /**
         * 高精度模式，默认
         */
        const val High_Accuracy = 3
        /**
         * 默认时间间隔，2秒
         */
        const val DEFAULT_INTERVAL = 2000L

        @JvmField
        val CREATOR: Parcelable.Creator<LocationRequest> = object : Parcelable.Creator<LocationRequest> {
            override fun createFromParcel(source: Parcel): LocationRequest {
                return LocationRequest(source)
            }

            override fun newArray(size: Int): Array<LocationRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Arguments are evaluated left to right, matching the write order of mode, flag, interval.
     */
    constructor(source: Parcel) : this(source.readInt(), 1 == source.readInt(), source.readLong())

}
