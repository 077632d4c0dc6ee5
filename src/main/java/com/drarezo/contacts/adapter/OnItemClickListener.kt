/*
 * Declares one callback that reports a tapped member row together with its view holder.
 */
package com.drarezo.contacts.adapter

import androidx.recyclerview.widget.RecyclerView
import com.drarezo.contacts.choose.item.MemberSelectedItem

interface OnItemClickListener {
    fun onItemClick(holder: RecyclerView.ViewHolder, item: MemberSelectedItem)

}
