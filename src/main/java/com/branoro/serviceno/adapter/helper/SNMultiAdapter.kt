/*
 * Adapter for the messages inside one multi-message row: position 0 uses the header layout and the
 * rest use the mid layout. Each row shows the message title and its image loaded with Glide. A tap
 * reports the view and its message to clickListener.
 */
package com.branoro.serviceno.adapter.helper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.widget.SNCoverView

class SNMultiAdapter : RecyclerView.Adapter<SNMultiItemViewHolder>() {
    private val headerViewType = 1
    private val midViewType = 2
    var data: List<ServiceMessageInfo> = ArrayList()

    var clickListener: ((View, ServiceMessageInfo?) -> Unit)? = null

    override fun onBindViewHolder(holder: SNMultiItemViewHolder, position: Int) {
        getItem(position)?.let { info ->
            val titleView = holder.itemView.findViewById<TextView>(R.id.title)
            val msgImageView = holder.itemView.findViewById<SNCoverView>(R.id.image)
            val lineView = holder.itemView.findViewById<View>(R.id.div)

            titleView?.text = info.title
            // The header at 0 and the first mid row at 1 hide the divider; rows 2, 3 and onward
            // show it.
            if (position > 1) {
                lineView?.visibility = View.VISIBLE
            } else {
                lineView?.visibility = View.GONE
            }

            if (msgImageView != null) {
                val options = RequestOptions()
                // A placeholder shows until the image loads, and dontAnimate turns off the
                // transition when the image appears.
                options.placeholder(R.drawable.sn_placeholder).dontAnimate()
                Glide.with(holder.itemView.context)
                        .load(info.imgurlS)
                        .apply(options)
                        .into(msgImageView)

                // The click listener is set only when the layout has an image view, so a row
                // without one reports no taps.
                holder.itemView.setOnClickListener {
                    clickListener?.invoke(it, info)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SNMultiItemViewHolder {
        return if (viewType == headerViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.sn_chat_multi_header_item, parent, false)
            SNMultiItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.sn_chat_multi_mid_item, parent, false)
            SNMultiItemViewHolder(view)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = if (position == 0) {
        headerViewType
    } else {
        midViewType
    }

    /**
     * A position outside data throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): ServiceMessageInfo = data[position]
}
