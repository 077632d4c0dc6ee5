/*
 * Feeds a RecyclerView one combined list: every share action first, then any menu items, with the
 * view type decided by position alone. Each row uses the same binding to show an icon and a name,
 * and a click hands the holder and item to whichever listener lambda is set. After binding, the
 * row width is adjusted to suit the layout manager in use.
 */
package com.drarezo.share

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.goertek.im.R
import com.branoro.connect.databinding.LayoutRecyclerShareItemBinding
import com.branoro.model.MenuInfo

class McShareAdapter(
    var shareActions: List<McShareAction>,
    var menuItems: List<MenuInfo>? = null
) : RecyclerView.Adapter<McShareAdapter.ViewHolder>() {
    companion object {
        const val TYPE_ACTION = 0
        const val TYPE_MENU = 1
    }
    var shareActionListener: ((ViewHolder, McShareAction) -> Unit)? = null
    var menuItemListener: ((ViewHolder, MenuInfo) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ACTION -> {
                val action = shareActions[position]
                // The action icon is wrapped in a ripple tinted with M03, with no mask layer.
                val color = ContextCompat.getColor(holder.itemView.context, R.color.M03)
                val drawable = ContextCompat.getDrawable(holder.itemView.context, action.iconRes)
                holder.binding.icon.setImageDrawable(
                    RippleDrawable(
                        ColorStateList.valueOf(color),
                        drawable,
                        null
                    )
                )
                holder.binding.name.text = action.name
                holder.itemView.setOnClickListener {
                    shareActionListener?.invoke(holder, action)
                }
            }
            TYPE_MENU -> {
                // A local copy of the mutable property allows the null check to smart-cast.
                val menuItems = menuItems
                if (menuItems != null) {
                    // Menu rows are indexed after the actions, so with 3 actions, position 5 reads
                    // menuItems[2].
                    val menuItem = menuItems[position - shareActions.size]
                    Glide.with(holder.binding.icon)
                        .load(menuItem.icon)
                        .error(R.color.M06)
                        .into(holder.binding.icon)
                    holder.binding.name.text = menuItem.name
                    holder.itemView.setOnClickListener {
                        menuItemListener?.invoke(holder, menuItem)
                    }
                }
            }
        }
        val lp = holder.itemView.layoutParams
        if (lp != null) {
            // The grid check must come first because grid params are also RecyclerView params;
            // grid cells fill their span, while other layouts size rows to their content.
            if (lp is GridLayoutManager.LayoutParams) {
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            } else if (lp is RecyclerView.LayoutParams) {
                if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null menu list counts as zero, so 4 actions with no menu gives 4 rows.
        return shareActions.size + (if (menuItems != null) menuItems!!.size else 0)
    }

    override fun getItemViewType(position: Int): Int {
        // With 4 actions, positions 0 to 3 are actions and position 4 is the first menu row.
        return if (position < shareActions.size) TYPE_ACTION else TYPE_MENU
    }

    /**
     * viewType is ignored because both types share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutRecyclerShareItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(
            binding
        )
    }

    inner class ViewHolder(var binding: LayoutRecyclerShareItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
