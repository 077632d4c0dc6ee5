/*
 * Shows contacts from strings that hold a user id and, optionally, an app key joined by the
 * session-id separator. setData swaps in a new list and redraws every row. Binding shows the raw
 * id at once, then a GlideUtil contact lookup swaps in the display name and subtitle. A tap hands
 * the row's position and split parts to onItemClick.
 */
package com.drarezo.session.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.im.SidManagerImpl
import com.bumptech.glide.request.transition.Transition
import com.goertek.im.R
import com.drarezo.im.api.MIMClient
import com.branoro.glide.GlideUtil
import com.branoro.glide.target.UserTarget
import com.branoro.model.OrganizationUser
import com.branoro.utils.OrgUtils

class MessageReadAdapterV5 : RecyclerView.Adapter<MessageReadAdapterV5.ViewHolder>() {

    /**
     * Holds one raw entry per row. setData assigns the caller's list by reference.
     */
    private var data: List<String> = mutableListOf()

    /**
     * Receives the tapped row's position and its entry split by the separator, with the user id
     * first.
     */
    var onItemClick: ((position: Int, contact: List<String>) -> Unit)? = null

    override fun getItemCount(): Int = data.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<String>) {
        data = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: List<String> =
            data[position].split(SidManagerImpl.getSidSeparator())
        val uid = item[0]
        // Example: an id, the separator and a key split into two parts, so lastIndex is 1 and the
        // key is used. A bare id has lastIndex 0 and falls back to the client's app key.
        var appKey: String = if (1 <= item.lastIndex) {
            item[1]
        } else {
            MIMClient.getAppKey()
        }
        // Reset both texts first so a recycled row doesn't keep the previous contact's name and
        // subtitle while the lookup is pending.
        holder.nickname.text = uid
        holder.description.text = ""
        GlideUtil.createContactHead(holder.icon, uid, appKey)
        // When the contact arrives, the display name replaces the raw id and the subtitle shows
        // department and position.
        GlideUtil.loadContactInfo(object :
            UserTarget<View>(holder.nickname) {
            @SuppressLint("SetTextI18n")
            override fun onResourceReady(contact: OrganizationUser,
                                         transition: Transition<in OrganizationUser>?
            ) {
                holder.nickname.text = OrgUtils.getShowName(contact)
                OrgUtils.setShowSubtitle(holder.description, contact, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName)
            }
        }, null, uid, appKey)

        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_contact_item_v5, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var icon: ImageView = itemView.findViewById(R.id.avatar)
        var nickname: TextView = itemView.findViewById(R.id.name)
        var description: TextView = itemView.findViewById(R.id.description)
    }
}
