/*
 * Lists the callbacks that member rows raise on top of OnItemClickListener: check toggles, setting
 * and delete actions on a MemberAdapter row, and the select-all switch.
 */
package com.drarezo.contacts.adapter

import com.drarezo.contacts.choose.item.MemberSelectedItem

interface GroupMemberItemListener:OnItemClickListener {


    fun onItemCheckChange(
        holder: MemberAdapter.MemberHolder,
        item: MemberSelectedItem,
        checked: Boolean
    )

    fun onItemSetting(holder: MemberAdapter.MemberHolder,
                      item: MemberSelectedItem)

    /**
     * The item may be null here, unlike the other row callbacks.
     */
    fun onItemDelete(holder: MemberAdapter.MemberHolder,
                     item: MemberSelectedItem?)

    fun onSelectAllChanged(value: Boolean)
}
