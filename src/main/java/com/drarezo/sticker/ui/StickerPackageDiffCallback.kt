/*
 * Tells DiffUtil when two sticker packages are the same entry and when that entry's visible data
 * has changed.
 */
package com.drarezo.sticker.ui

import androidx.recyclerview.widget.DiffUtil
import com.drarezo.sticker.model.StickerPackage

class StickerPackageDiffCallback : DiffUtil.ItemCallback<StickerPackage>() {

    override fun areItemsTheSame(
        oldItem: StickerPackage,
        newItem: StickerPackage
    ): Boolean {
        // Identity rests on id alone, so a package whose other fields change is updated in place
        // rather than removed and reinserted.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: StickerPackage,
        newItem: StickerPackage
    ): Boolean {
        // Fields left out of this comparison never trigger a rebind on their own.
        return (oldItem.seq == newItem.seq
                && oldItem.isUserAdd == newItem.isUserAdd
                && oldItem.isDeprecated == newItem.isDeprecated
                && oldItem.name == newItem.name
                && oldItem.lastUpdateTime == newItem.lastUpdateTime)
    }

}
