/*
 * Holds a grid cell view and looks up its TextView once, at construction, for reuse on every bind.
 */
package com.drarezo.dev

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R

class DevGridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var textView: TextView? = null

    init {
        textView = itemView.findViewById(R.id.textview)
    }
}
