/*
 * Shows stickers as list rows with a checkbox and keeps the set of checked stickers across
 * rebinds. Setting enableSelect or calling clearSelection rebinds every row with a payload, so the
 * three-argument bind refreshes only the check state and visibility and does not re-render the
 * image. A checkbox click flips that sticker's membership and passes the adapter's own set to the
 * listener. A row click forwards to the checkbox only while selection is enabled.
 */
package com.drarezo.sticker.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.databinding.ItemStickerSortBinding
import com.drarezo.sticker.model.Sticker
import java.util.LinkedHashSet

class StickerSortAdapter : ListAdapter<Sticker, StickerSortAdapter.StickerSortHolder>(StickerSortDiffCallback()) {
    /**
     * Insertion order is kept, so the selected list comes back in the order stickers were checked.
     */
    private val selectedStickers = LinkedHashSet<Sticker>()
    var enableSelect = false
        set(value) {
            field = value
            // The non-empty payload sends each row through the partial bind below.
            notifyItemRangeChanged(0, itemCount, true)
        }
    private var listener: SelectionListener? = null

    override fun onBindViewHolder(holder: StickerSortHolder, position: Int) {
        val sticker = getItem(position)
        StickerCore.render(holder.binding.image, sticker)
        holder.binding.check.isChecked = selectedStickers.contains(sticker)
        // Re-set on every bind so a recycled holder toggles the sticker it now shows, not the one
        // it held before.
        holder.binding.check.setOnClickListener {
            val contained = selectedStickers.contains(sticker)
            if (contained) {
                selectedStickers.remove(sticker)
            } else {
                selectedStickers.add(sticker)
            }
            // The third argument is true when the sticker was just added and false when it was
            // just removed.
            listener?.onSelectionChanged(holder, selectedStickers, !contained)
        }
        holder.itemView.setOnClickListener {
            if (enableSelect) {
                holder.binding.check.performClick()
            }
        }

        // The checkbox is only shown while selection is enabled
        holder.binding.check.visibility = if (enableSelect) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(
        holder: StickerSortHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload means a full bind, such as a new or recycled row, so the image must be
        // rendered too.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = getItem(position)
            holder.binding.check.isChecked = selectedStickers.contains(item)
            holder.binding.check.visibility = if (enableSelect) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerSortHolder {
        val binding = ItemStickerSortBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val holder = StickerSortHolder(binding)

        return holder
    }

    fun clearSelection() {
        selectedStickers.clear()
        notifyItemRangeChanged(0, itemCount, true)
        // The listener is notified after the rows are queued for refresh.
        listener?.onClear()
    }

    // 获取当前选中的表情列表
    fun getSelectedStickerList(): List<Sticker> {
        return selectedStickers.toList()
    }

    fun setSelectionListener(listener: SelectionListener?) {
        this.listener = listener
    }

    inner class StickerSortHolder(var binding: ItemStickerSortBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface SelectionListener {
        fun onSelectionChanged(holder: StickerSortHolder, selected: Set<Sticker>, checked: Boolean)

        fun onClear()
    }
}
