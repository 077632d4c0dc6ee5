/*
 * Shows a push that carries a message collection as a nested list, with one row per message in the
 * list chosen for the view's current locale. Each bind builds a new SNMultiAdapter. A tap on an
 * inner row reaches clickHandler with both the push and the tapped message.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.util.LocaleHelper
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo

class MultiViewHolder(itemView: View) : SNChatViewHolder(itemView) {
    var recycledViewPool: RecyclerView.RecycledViewPool? = null

    /**
     * Lets rows share one view pool for their nested lists; with a null pool, each list keeps its
     * own.
     */
    constructor(itemView: View, recycledViewPool: RecyclerView.RecycledViewPool?) : this(itemView) {
        this.recycledViewPool = recycledViewPool
    }

    override fun bindData(push: ServicePushInfo?, serviceInfo: ServiceInfo?, readOnly: Boolean) {
        super.bindData(push, serviceInfo, readOnly)
        // Without a collection the nested list is cleared.
        if (push?.msgCollection == null) {
            itemView.findViewById<RecyclerView>(R.id.mult_listview)?.adapter = null
            return
        }

        val recyclerView: RecyclerView? = itemView.findViewById(R.id.mult_listview)
        val adapter = SNMultiAdapter()
        adapter.clickListener = { view, info ->
            clickHandler?.invoke(view, push, info)
        }
        val msgCollection = push.getCurrentMsgList(LocaleHelper.getLocale(itemView.context))
        // The adapter gets a copy, so its list does not follow later changes to the push's own
        // list.
        val data : MutableList<ServiceMessageInfo> = ArrayList(msgCollection)
        adapter.data = data

        recyclerView?.adapter = adapter

        val linearLayoutManager = LinearLayoutManager(itemView.context)
        recycledViewPool?.run {
            // Detached children go back to the shared pool, so other rows' nested lists can reuse
            // them.
            linearLayoutManager.recycleChildrenOnDetach = true
            recyclerView?.setRecycledViewPool(this)
        }
        recyclerView?.layoutManager = linearLayoutManager
    }
}
