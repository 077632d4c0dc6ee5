/*
 * Carries a sticker change notice, made of added and removed stickers plus two update flags,
 * across Android Parcels. The parcel constructor reads fields in the order writeToParcel writes
 * them, and CREATOR is the static hook Android uses to rebuild instances.
 */
package com.drarezo.im.biz.model

import android.os.Parcel
import android.os.Parcelable
import com.drarezo.sticker.model.Sticker

class ElementStickerNotice() : Parcelable {
    var add: List<Sticker>? = null//新增的表情
    var remove: List<Sticker>? = null//移除的表情
    var favPacketChange:
            Boolean = false//收藏贴纸是否有更新
    var forceUpdate: Boolean = false//是否强制更新贴纸

    /**
     * The read order must match writeToParcel: add, then remove, then the two flag bytes. A list
     * written as null comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        add = parcel.createTypedArrayList(Sticker.CREATOR)
        remove = parcel.createTypedArrayList(Sticker.CREATOR)
        favPacketChange = parcel.readByte() != 0.toByte()
        forceUpdate = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(add)
        parcel.writeTypedList(remove)
        // Each boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (favPacketChange) 1 else 0)
        parcel.writeByte(if (forceUpdate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ElementStickerNoticeCreator()
    }

    class ElementStickerNoticeCreator : Parcelable.Creator<ElementStickerNotice> {
        override fun createFromParcel(parcel: Parcel): ElementStickerNotice {
            return ElementStickerNotice(parcel)
        }

        override fun newArray(size: Int): Array<ElementStickerNotice?> {
            return arrayOfNulls(size)
        }
    }
}
