/*
 * Holds the binding for a swipeable roaming-file row and restores its delete button whenever the
 * row's swipe layout closes.
 */
package com.drarezo.session.roaming

import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.goertek.im.R
import com.branoro.connect.databinding.PSessionRecyclerItemRoamingFileBinding

/**
 * 漫游文件 Item ViewHolder
 */
class ItemViewHolder(var binding: PSessionRecyclerItemRoamingFileBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        // Registered once in init, so the listener stays with this holder and its layout across
        // rebinds to different items.
        binding.rootView.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout?) {
            }

            override fun onOpen(layout: SwipeLayout?) {
            }

            override fun onStartClose(layout: SwipeLayout?) {
            }

            override fun onClose(layout: SwipeLayout?) {
                // Clearing the selected state and restoring the delete label on close keeps
                // whatever state was set while open from carrying over to the next open or the
                // next bound item.
                this@ItemViewHolder.binding.deleteButton.isSelected = false
                this@ItemViewHolder.binding.deleteButton.setText(R.string.delete)
            }

            override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
            }

            override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
            }
        })
    }
}
