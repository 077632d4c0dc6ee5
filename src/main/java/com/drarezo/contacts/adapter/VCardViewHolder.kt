/*
 * Holds an inflated vCard row, and model items render into its `itemView`.
 */
package com.drarezo.contacts.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VCardViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
