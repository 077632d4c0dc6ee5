/*
 * Tells RecyclerView's differ that two entries are the same only when they are equal, and that
 * their content is unchanged when their names match.
 */
package com.drarezo.contacts.adapter

import androidx.recyclerview.widget.DiffUtil
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.MemberSelectedItem

class DiffCallback(private val chooseEnv: ChooseEnv?) :
    DiffUtil.ItemCallback<MemberSelectedItem>() {

    override fun areItemsTheSame(oldItem: MemberSelectedItem, newItem: MemberSelectedItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: MemberSelectedItem, newItem: MemberSelectedItem): Boolean {
        // Only the name counts, so a change in any other field does not make the differ report a
        // change.
        var result = oldItem.name() == newItem.name()
        return result
    }


}
