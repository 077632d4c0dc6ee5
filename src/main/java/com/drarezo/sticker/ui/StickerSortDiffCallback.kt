/*
 * Tells DiffUtil that stickers with the same renderId are the same row, and that the row must be
 * rebound when value() or seq differs.
 */
package com.drarezo.sticker.ui

import androidx.recyclerview.widget.DiffUtil
import com.drarezo.sticker.model.Sticker

class StickerSortDiffCallback : DiffUtil.ItemCallback<Sticker>() {
    override fun areItemsTheSame(
        oldItem: Sticker,
        newItem: Sticker
    ): Boolean {
        return oldItem.renderId == newItem.renderId
    }

    override fun areContentsTheSame(
        oldItem: Sticker,
        newItem: Sticker
    ): Boolean {
        return oldItem.value() == newItem.value() && oldItem.seq == newItem.seq
    }
}
