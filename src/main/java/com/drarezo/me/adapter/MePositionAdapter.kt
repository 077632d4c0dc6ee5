/*
 * Shows one row per OrganizationUser, with department path and position joined by an underscore.
 * After the row is laid out, its text alignment is chosen by line count.
 */
package com.drarezo.me.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.branoro.connect.databinding.ItemMePositionBinding
import com.branoro.model.OrganizationUser

import me.codeboy.android.aligntextview.AlignTextView

class MePositionAdapter(private var data: List<OrganizationUser>)
    : RecyclerView.Adapter<MePositionAdapter.ViewHolder>() {

    inner class ViewHolder(var binding : ItemMePositionBinding) : RecyclerView.ViewHolder(binding.root)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = ItemMePositionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = data[position]
        // For example, a department path "Sales/East" and a position "Manager" become
        // "Sales/East_Manager".
        holder.binding.myInfoPosition.text = user.departmentPathName + "_" + user.positionname
        // Posting defers the check until layout, because lineCount stays 0 before the TextView is
        // laid out. Wrapped text aligns left, and a single line aligns right.
        holder.binding.myInfoPosition.post {
            if (holder.binding.myInfoPosition.lineCount>1){
                holder.binding.myInfoPosition.setAlign(AlignTextView.Align.ALIGN_LEFT)
            }else{
                holder.binding.myInfoPosition.setAlign(AlignTextView.Align.ALIGN_RIGHT)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


}
