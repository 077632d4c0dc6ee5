/*
 * Holds a chat list row and binds its annotated views; a null view throws immediately.
 */
package com.drarezo.session.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife

class V5ChatMiXinTipsHolder(itemView: View?): RecyclerView.ViewHolder(itemView!!) {

    init {
        ButterKnife.bind(this, this.itemView)
    }
}
