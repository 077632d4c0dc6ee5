/*
 * DiffUtil callback for sticker renders: items match by renderId, and contents match only when
 * both value() and seq are equal.
 */
package com.drarezo.sticker.ui

import androidx.recyclerview.widget.DiffUtil
import com.drarezo.sticker.model.StickerImageRender

class StickerItemCallback<T : StickerImageRender> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.renderId == newItem.renderId
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.value() == newItem.value() && oldItem.seq == newItem.seq
    }
}
