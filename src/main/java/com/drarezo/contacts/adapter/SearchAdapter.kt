/*
 * Places one McSearchView, passed in by the caller, as the only row of a RecyclerView.
 */
package com.drarezo.contacts.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.widget.McSearchView

class SearchAdapter(private val searchView: McSearchView) : RecyclerView.Adapter<SearchAdapter.SearchHolder>() {

    private var mGroupMemberItemClickListener: GroupMemberItemListener? = null

    fun setGroupMemberItemListener(mGroupMemberItemClickListener: GroupMemberItemListener?) {
        this.mGroupMemberItemClickListener = mGroupMemberItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHolder {
        // Every holder wraps the same view instance; the count is fixed at one item, so only one
        // holder is needed at a time.
        return SearchHolder(searchView)
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Binding does nothing, so the row shows whatever state the search view already has.
     */
    override fun onBindViewHolder(holder: SearchHolder, position: Int) {
    }

    class SearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
