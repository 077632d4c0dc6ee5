/*
 * Binds each medal to a fixed-size image view created in code, loading its icon with Glide and
 * falling back to a default medal drawable on error. A click sets the label as tooltip text, shows
 * it by performing a long click, and posts one shared task that clears the text after 2.5 seconds.
 */
package com.drarezo.biz.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.branoro.glide.GlideApp

/**
 * 勋章图标列表的 Adapter, 点击图标时以 tooltip 显示勋章名称.
 */
internal class MedalListAdapter(val context: Context, val data: List<Medal>) : RecyclerView.Adapter<MedalListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Setting the text to null ends the tooltip for the view, so a later long click shows nothing
     * until a click sets it again.
     */
    class ClearTooltipTask(var view: View) : Runnable {
        override fun run() {
            TooltipCompat.setTooltipText(view, null)
        }
    }

    private val itemSizePx: Int = context.resources.getDimensionPixelSize(R.dimen.mc_px_22)

    /**
     * Single shot task for hiding the tooltip.
     * Don't allow multiple ones to accumulate, just unschedule it.
     */
    private var tooltipTask: ClearTooltipTask? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // The cast holds because onCreateViewHolder makes every item view a plain ImageView.
        val imageView = holder.itemView as ImageView
        imageView.contentDescription = item.labelName
        GlideApp.with(imageView)
            .load(item.iconPng)
            .error(R.drawable.mc_ic_medal)
            .into(imageView)

        imageView.setOnClickListener {
            // force text set
            TooltipCompat.setTooltipText(imageView, item.labelName)
            // remove old posted task if any
            tooltipTask?.let {
                imageView.removeCallbacks(it)
            }
            tooltipTask = ClearTooltipTask(imageView)
            // runCatching ignores any exception from the long click, so the clear task is still
            // posted.
            runCatching {
                // OnLongClickListener is implemented by popup TooltipCompat
                imageView.performLongClick()
            }
            imageView.postDelayed(tooltipTask, 2500)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(itemSizePx, itemSizePx)
        return ViewHolder(imageView)
    }

    /**
     * Only one shared task is tracked, so detaching any holder cancels whichever clear is pending.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        tooltipTask?.let {
            // remove dangling task
            holder.itemView.removeCallbacks(it)
        }
    }

    override fun getItemCount() = data.size
}
