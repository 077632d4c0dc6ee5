/*
 * Parcelable list of medals, written as a count followed by each medal and read back the same way.
 */
package com.drarezo.biz.model

import android.os.Parcel
import android.os.Parcelable

class MedalList: ArrayList<Medal>, Parcelable {
    constructor() : super() {
    }

    constructor(parcel: Parcel) : this() {
        // A count of zero or below gives an empty list.
        val size= parcel.readInt()
        if(size>0){
            for (index in 0 until size){
                // items that fail to unparcel are skipped
                val parcelable = try {
                    parcel.readParcelable<Medal>(MedalList::class.java.classLoader)
                }catch (e:Exception){
                    null
                }
                parcelable?.let {
                    add(parcelable)
                }
            }
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // the size is always written, since the reading constructor always reads it
        val size = size
        parcel.writeInt(size)
        this.forEach {
                // writeParcelable stores each item's class name, which readParcelable uses with
                // the given class loader to find the Medal creator.
                parcel.writeParcelable(it,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it as the required creator field.
     */
    companion object CREATOR : Parcelable.Creator<MedalList> {
        override fun createFromParcel(parcel: Parcel): MedalList {
            return MedalList(parcel)
        }

        override fun newArray(size: Int): Array<MedalList?> {
            return arrayOfNulls(size)
        }
    }

}
