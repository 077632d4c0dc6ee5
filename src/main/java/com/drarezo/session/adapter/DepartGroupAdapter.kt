/*
 * Lists department groups with their name and member count, and gives each row a create button, a
 * view button, or a warning tip. setData stores the given list and redraws everything; until the
 * first call the list is null and no rows are shown. A department with more than 3000 members gets
 * only the tip. Otherwise isExistGroup decides between view and create, and button taps are passed
 * to the listener with the holder and the department.
 */
package com.drarezo.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.goertek.im.R
import com.drarezo.im.model.DepartmentGroup

class DepartGroupAdapter : RecyclerView.Adapter<DepartGroupAdapter.ViewHolder>() {

    private var data: List<DepartmentGroup>? = null
    fun setData(d: List<DepartmentGroup>) {
        data = d
        notifyDataSetChanged()
    }

    private var mOnActionClickListener: OnActionClickListener? = null

    interface OnActionClickListener {
        fun onCreateClick(view: View, holder: ViewHolder, departItem: DepartmentGroup)

        fun onViewClick(view: View, holder: ViewHolder, departItem: DepartmentGroup)
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so binding never runs before setData.
        return if (data == null) 0 else data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion depends on getItemCount returning zero while data is null.
        val d = data!![position]
        holder.name.text = d.deptName
        // The group_num format string is filled with the member count.
        holder.size.text = String.format(holder.itemView.context.getString(R.string.group_num), d.deptMemberCount)
        // Example: 3001 members shows only the tip with both buttons hidden, while exactly 3000
        // falls through to the button choice.
        if (d.deptMemberCount.toInt() > 3000) {
            holder.tip.visibility = View.VISIBLE
            holder.btnCreate.visibility = View.GONE
            holder.btnView.visibility = View.GONE
        } else {
            holder.tip.visibility = View.GONE
            // An existing group offers "view", and a missing one offers "create"; only one button
            // is visible.
            if (d.isExistGroup) {
                holder.btnCreate.visibility = View.GONE
                holder.btnView.visibility = View.VISIBLE
            } else {
                holder.btnCreate.visibility = View.VISIBLE
                holder.btnView.visibility = View.GONE
            }
        }
        // Listeners are set again on each bind so a recycled holder reports the department it
        // currently shows.
        holder.btnCreate.setOnClickListener { v: View -> if (mOnActionClickListener != null) mOnActionClickListener!!.onCreateClick(v, holder, d) }
        holder.btnView.setOnClickListener { v: View -> if (mOnActionClickListener != null) mOnActionClickListener!!.onViewClick(v, holder, d) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_department_group_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView
        var size: TextView
        var tip: TextView
        var btnCreate: Button
        var btnView: Button

        init {
            name = itemView.findViewById(R.id.depart_name)
            size = itemView.findViewById(R.id.depart_size)
            tip = itemView.findViewById(R.id.over_tip)
            btnCreate = itemView.findViewById(R.id.btn_create)
            btnView = itemView.findViewById(R.id.btn_view)
        }
    }
}
