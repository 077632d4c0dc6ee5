/*
 * Holder with no fields; SNMultiAdapter finds its child views by id at bind time.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SNMultiItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
