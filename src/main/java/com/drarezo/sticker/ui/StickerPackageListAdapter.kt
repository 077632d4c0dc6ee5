/*
 * Shows sticker packages in a RecyclerView. Each row's controls change with one adapter-wide mode,
 * and rows are reordered or removed by submitting edited copies of the list. onBindViewHolder
 * fills in the text and icon and picks which controls are visible from mode and isUserAdd. Button
 * taps and handle touches go to listener. bindProgress updates a single bound row without
 * rebinding it. onItemMove and onItemDismiss submit new lists, and pendingList lets quick
 * successive moves build on a move that has not been committed yet.
 */
package com.drarezo.sticker.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drarezo.sticker.R
import com.drarezo.sticker.databinding.ItemPackageBinding
import com.drarezo.sticker.model.StickerPackage

class StickerPackageListAdapter : ListAdapter<StickerPackage, StickerPackageListAdapter.PackageListViewHolder>(
        StickerPackageDiffCallback()
), ItemMoveListener {

    // 0: normal, 1: remove, anything else: drag to reorder
    var mode: Int = 0
        set(value) {
            field = value
            // Every row's visible controls depend on mode, so every row is rebound when it
            // changes.
            notifyDataSetChanged()
        }
    var listener:PackageActionListener?=null


    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: PackageListViewHolder, position: Int) {
        val sp = getItem(position)
        holder.binding.name.text = sp.getDisplayName(holder.itemView.context)
        holder.binding.description.text = sp.getSummary(holder.itemView.context)
        Glide.with(holder.itemView)
                .load(sp.getBigPicUrl())
                .placeholder(R.drawable.sticker_ic_default_package)
                .into(holder.binding.icon)

        // Returning true consumes every touch on the handle, and the drag starts on ACTION_DOWN,
        // so no long press is needed.
        holder.binding.handle.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                listener?.onStartDrag(holder)
            }
            true
        }
        holder.binding.addBtn.setOnClickListener {
            listener?.onAdd(holder, sp)
        }
        holder.binding.removeBtn.setOnClickListener {
            listener?.onRemove(holder, sp)
        }
        when (mode) {
            0 -> {
                // In normal mode a user-added package shows the label instead of the add button,
                // and the progress bar is hidden either way.
                if (sp.isUserAdd) {
                    holder.binding.addBtn.isGone = true
                    holder.binding.label.isGone = false
                    holder.binding.progress.isGone = true
                } else {
                    holder.binding.addBtn.isGone = false
                    holder.binding.label.isGone = true
                    holder.binding.progress.isGone = true
                }
                holder.binding.removeBtn.isGone = true
                holder.binding.handle.isGone = true

            }
            1 -> {
                holder.binding.addBtn.isGone = true
                holder.binding.removeBtn.isGone = false
                holder.binding.label.isGone = true
                holder.binding.progress.isGone = true
                holder.binding.handle.isGone = true
            }
            else -> {
                holder.binding.addBtn.isGone = true
                holder.binding.removeBtn.isGone = true
                holder.binding.label.isGone = true
                holder.binding.progress.isGone = true
                holder.binding.handle.isGone = false
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemBinding = ItemPackageBinding.inflate(
                layoutInflater,
                parent, false
        )
        return PackageListViewHolder(itemBinding)
    }

    /**
     * Sets the row's controls directly without touching removeBtn or handle. A value of 100 gives
     * the label state, -1 brings back the add button, and any other value, e.g. 40, sets the bar
     * to 40 and shows only the bar. The bar is reset to 0 whenever it is hidden.
     */
    fun bindProgress(holder: StickerPackageListAdapter.PackageListViewHolder, progress: Int) {
        when (progress) {
            100 -> {
                holder.binding.progress.progress = 0
                holder.binding.addBtn.isGone = true
                holder.binding.label.isGone = false
                holder.binding.progress.isGone = true
            }
            -1 -> {
                holder.binding.progress.progress = 0
                holder.binding.addBtn.isGone = false
                holder.binding.label.isGone = true
                holder.binding.progress.isGone = true
            }
            else -> {
                holder.binding.progress.progress = progress
                holder.binding.addBtn.isGone = true
                holder.binding.label.isGone = true
                holder.binding.progress.isGone = false
            }
        }
    }

    // Latest list submitted by a move that has not been committed yet.
    private var pendingList: List<StickerPackage>? = null

    inner class PackageListViewHolder(var binding: ItemPackageBinding) :
            RecyclerView.ViewHolder(binding.root)


    // A list submitted from elsewhere replaces any move still being diffed, whose commit
    // callback then never runs.
    override fun submitList(list: List<StickerPackage>?) {
        /**
         * Dropping pendingList makes the next move start from this list instead of an older move.
         */
        pendingList = null
        super.submitList(list)
    }

    override fun onItemDismiss(position: Int) {
        val ll = currentList.toMutableList()
        // An out-of-range position makes removeAt throw.
        ll.removeAt(position)
        submitList(ll)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // currentList is read-only, so edits go to a copy that is resubmitted and diffed against
        // the old list. A move still being diffed is the base for the next one.
        val ll = (pendingList ?: currentList).toMutableList()
        // With [A,B,C] and a move from 0 to 2, removing A leaves [B,C], and inserting at 2 gives
        // [B,C,A].
        val element = ll.removeAt(fromPosition)
        ll.add(toPosition, element)
        pendingList = ll
        // The identity check clears pendingList only when no newer move or submission has replaced
        // ll before this commit.
        submitList(ll) { if (pendingList === ll) pendingList = null }
        return true
    }

    /**
     * Receives row actions. The holder is passed so the receiver can call bindProgress on the same
     * row or start a drag.
     */
    interface PackageActionListener {

        fun onAdd(holder: RecyclerView.ViewHolder, sp: StickerPackage)
        fun onRemove(holder: RecyclerView.ViewHolder, sp: StickerPackage)
        fun onStartDrag(holder: RecyclerView.ViewHolder)
    }
}
