package com.drarezo.session.roaming

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 漫游文件 Header ViewHolder
 */
class HeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
