/*
 * Binds a list of renderable items into sticker grid cells. Emoticon items get a local image
 * resource and their name is hidden when they are Emojicon or QQFace. All other items are cast to
 * Sticker, drawn through StickerCore.render and given a padded image with a caption. Each tap
 * reports the bound item to onItemClickListener.
 */
package com.drarezo.sticker.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.databinding.ItemStickerBinding
import com.drarezo.sticker.emojicon.EmojiconHandler
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.emojicon.emoji.Emojicon
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerImageRender

open class StickerAdapter<T : StickerImageRender>(
    val packageId: String,
) : ListAdapter<T, StickerAdapter.StickerViewHolder>(StickerItemCallback()) {

    interface OnItemClickListener {
        fun <T> onItemClick(item: T)
    }

    var onItemClickListener: OnItemClickListener? = null

    class StickerViewHolder(var binding: ItemStickerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val binding = ItemStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StickerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val item = getItem(position)
        // Emoji-style items show the image only. Their padding is not touched here, so a recycled
        // holder keeps whatever padding it had before.
        if (item is Emojicon || item is EmojiconHandler.QQFace) {
            holder.binding.stickerName.visibility = View.GONE
        } else {
            val padding = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.mc_px_16)
            // Padding is only set when it differs from the current value, which skips a relayout
            // on every rebind of a holder that already has it.
            if (holder.binding.stickerImage.paddingLeft != padding) {
                holder.binding.stickerImage.setPadding(padding, padding, padding, padding)
            }
            // A Sticker supplies a context-dependent display name, and any other item falls back
            // to value().
            holder.binding.stickerName.text = if (item is Sticker) {
                item.getDisplayName(holder.itemView.context)
            } else {
                item.value()
            }
            // In the package with id "-1" the caption is hidden, even though the text was set
            // above.
            if (packageId == "-1") {
                holder.binding.stickerName.visibility = View.GONE
            } else {
                holder.binding.stickerName.visibility = View.VISIBLE
            }
        }

        // 若为系统表情直接给 Res 即可
        if (item is Emoticon) {
            holder.binding.stickerImage.setImageResource(item.res())
        } else {
            // Every item that is not an Emoticon must be a Sticker, or this cast throws
            // ClassCastException.
            StickerCore.render(holder.binding.stickerImage, item as Sticker)
        }

        holder.itemView.setOnClickListener {
            // The listener captures the item bound at this time. It is replaced each time the
            // holder is rebound.
            onItemClickListener?.onItemClick(item)
        }
    }
}
