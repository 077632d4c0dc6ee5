/*
 * Shows at most one "select all" row above a member list; `setVisible` inserts or removes that row
 * at position 0. A full bind sets the title from the environment's select handler. It makes the
 * row clickable only when the handler allows select-all for the current data size. A payload bind,
 * triggered through `checkSelectAll`, only copies the handler's `isSelectAll` state onto the
 * checkbox.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.branoro.connect.databinding.PContactsRecycleGroupMemberSelectAllBinding

class SelectAllAdapter(
    private val env: ChooseEnv?
) : RecyclerView.Adapter<SelectAllAdapter.SelectAllHolder>() {
    private var mData: List<MemberSelectedItem>? = null
    private var mGroupMemberItemClickListener: GroupMemberItemListener? = null
    private var mVisible = false

    fun checkSelectAll() {
        // Any non-empty payload sends the bind to the partial path, which refreshes only the
        // checkbox; the payload value itself is never read.
        notifyItemChanged(0, 3)
    }

    override fun getItemCount(): Int {
        // The count is either zero or one, so position 0 is the only position this adapter uses.
        return if (mVisible) 1 else 0
    }

    fun setGroupMemberItemListener(mGroupMemberItemClickListener: GroupMemberItemListener?) {
        this.mGroupMemberItemClickListener = mGroupMemberItemClickListener
    }

    fun setVisible(mVisible: Boolean) {
        // The check matters because notifying an insert or remove when the count has not changed
        // would leave RecyclerView's item count out of step with `getItemCount`.
        if (this.mVisible != mVisible) {
            this.mVisible = mVisible
            if (mVisible) {
                notifyItemInserted(0)
            } else {
                notifyItemRemoved(0)
            }
        }
    }

    fun setData(data: List<MemberSelectedItem>) {
        mData = data
        notifyDataSetChanged()
    }

    class SelectAllHolder(var binding: PContactsRecycleGroupMemberSelectAllBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // The row click listener flips `isChecked` itself, so the checkbox must not also
            // toggle on its own click.
            binding.checkbox.enableToggleOnClick(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAllHolder {
        val binding = PContactsRecycleGroupMemberSelectAllBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return SelectAllHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectAllHolder, i: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, i)
        } else {
            val b = holder.binding
            val selectAll = env?.selectHandler?.isSelectAll ?: false
            b.checkbox.isChecked = selectAll
        }
    }

    override fun onBindViewHolder(holder: SelectAllHolder, i: Int) {
        val c = holder.binding.title
        val s = env?.selectHandler?.selectAllGroupMemberText()
        c.text = s
        // Checkbox clicks are forwarded to the row, so both targets go through the single listener
        // set below.
        holder.binding.checkbox.setOnClickListener {
            holder.itemView.performClick()
        }
        // The row is active only when data has been set and the handler permits select-all for
        // that many members. Otherwise the listener is cleared and the checkbox is disabled, and
        // its checked state is left as it was.
        if (mData != null && env != null && env.selectHandler.enableSelectAllGroupMember(mData!!.size)) {
            holder.itemView.setOnClickListener {
                val b = holder.binding
                // The new state is flipped first and then reported, so the listener receives the
                // state after the click.
                b.checkbox.isChecked = !holder.binding.checkbox.isChecked
                if (mGroupMemberItemClickListener != null) {
                    mGroupMemberItemClickListener!!.onSelectAllChanged(holder.binding.checkbox.isChecked)
                }
            }
            holder.binding.checkbox.isEnabled = true
            holder.binding.checkbox.isChecked = env.selectHandler.isSelectAll
        } else {
            holder.itemView.setOnClickListener(null)
            holder.binding.checkbox.isEnabled = false
        }
    }
}
