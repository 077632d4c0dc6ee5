/*
 * Lists PersonAssistantSettingInfo entries as rows with a title, a description and a state icon,
 * and reports row taps to an OnActionClickListener. setData replaces the whole list and redraws
 * every row, and after that the adapter reads only its own list.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.mrm.api.model.PersonAssistantSettingInfo

class PersonAssistantSettingAdapter :RecyclerView.Adapter<PersonAssistantSettingAdapter.ViewHolder>(){

    /**
     * The adapter's own list, filled by copying elements in setData, so later changes to the
     * caller's list do not reach the adapter.
     */
    private val data = mutableListOf<PersonAssistantSettingInfo>()
    private var mOnActionClickListener: OnActionClickListener? = null

    fun setData(data: List<PersonAssistantSettingInfo>) {
        this.data.clear()
        this.data.addAll(data)
        // Redraws every row, since no diff is computed between the old and new lists.
        notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        this.mOnActionClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.p_person_assistant_setting_item, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.personAssistantContentTv.text = info.description
        holder.personAssistantTitle.text = info.name
        // Each tap hands back the info bound to that row; with no listener set, the tap does
        // nothing.
        holder.itemView.setOnClickListener{
            mOnActionClickListener?.onViewClick(info)
        }
        // The icon shows only when isRemind is 1. A status of 1 picks the alarm drawable and any
        // other value the mute drawable, even while the icon is hidden.
        holder.personAssistantState.visibility = if (info.isRemind == 1) View.VISIBLE else View.GONE
        val style = info.status
        holder.personAssistantState.setImageResource(if (style == 1) R.drawable.p_session_alarm else R.drawable.p_session_mute)
    }


    interface OnActionClickListener {
        fun onViewClick(personAssistantSettingInfo: PersonAssistantSettingInfo)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val personAssistantTitle: TextView = itemView.findViewById(R.id.person_assistant_title)
         val personAssistantState: ImageView = itemView.findViewById(R.id.person_assistant_state)
         val personAssistantContentTv: TextView = itemView.findViewById(R.id.person_assistant_content_tv)

    }

}
