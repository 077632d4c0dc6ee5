/*
 * Shows a single fixed header cell in a sticker grid, reusing the sticker item layout to display
 * the custom-setting icon without a name. Taps on the cell are forwarded to onHeaderClick.
 */
package com.drarezo.sticker.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.sticker.R
import com.drarezo.sticker.databinding.ItemStickerBinding

class CustomSettingHeaderAdapter : RecyclerView.Adapter<CustomSettingHeaderAdapter.ViewHolder>() {

    class ViewHolder(var binding: ItemStickerBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Invoked on every tap of the header cell; while it is null, taps do nothing.
     */
    var onHeaderClick: Function0<Unit>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_16)
        holder.binding.stickerImage.setPadding(padding, padding, padding, padding)
        holder.binding.stickerImage.setImageResource(R.drawable.sticker_ic_custom_setting)
        holder.binding.stickerName.visibility = View.GONE
        holder.itemView.setOnClickListener {
            onHeaderClick?.invoke()
        }
    }

    override fun getItemCount(): Int {
        // The adapter always holds exactly one cell, so onBindViewHolder ignores position and
        // binds the same icon every time.
        return 1
    }
}
