/*
 * Shows group members in a RecyclerView list. Each row has an avatar, a name, a subtitle, an
 * owner/admin label, an optional checkbox and a swipe menu with delete and set-admin buttons. Rows
 * are bound fully from their MemberSelectedItem, or partly through integer payloads: setMultiple
 * and notifySelectAll send payloads 1 and 2 to every row, and notifyItemChange sends payload 2 to
 * one row. The optional ChooseEnv decides multiple-choice mode and the selected set, and without
 * it rows never show a checkbox. Clicks, deletes and admin actions go to the
 * GroupMemberItemListener, while swipe state is handed to a SwipeItemMangerImpl.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.util.Attributes
import com.goertek.im.R
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.branoro.connect.databinding.PContactsRecycleItemGroupMemberBinding
import com.branoro.glide.GlideUtil
import com.branoro.utils.OrgUtils
import com.daimajia.swipe.implments.SwipeItemMangerImpl
import com.daimajia.swipe.interfaces.SwipeAdapterInterface
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface

open class MemberAdapter(private val env: ChooseEnv?)
    : ListAdapter<MemberSelectedItem, MemberAdapter.MemberHolder>
        (DiffCallback(env)), SwipeItemMangerInterface, SwipeAdapterInterface {
    /**
     * Tracks which swipe rows are open; every swipe interface method below forwards to it.
     */
    private val mItemManger = SwipeItemMangerImpl(this)
    /**
     * Unique keys given to the env on a full bind to limit checkboxes; setting them does not
     * refresh rows already on screen.
     */
    private var hasChooseUids: Array<String>? = null
    private var mGroupMemberItemClickListener: GroupMemberItemListener? = null
    /**
     * Compared as a String with each member's role, so the order is lexicographic: with the
     * default "3", a member role "4" allows swipe but "10" does not.
     */
    private var mRole = "3"
    /**
     * Off by default, so no row swipes until this is set; the flag is read only when a row is
     * bound.
     */
    private var mEnableSwipe = false

    fun setGroupMemberItemListener(mGroupMemberItemClickListener: GroupMemberItemListener?) {
        this.mGroupMemberItemClickListener = mGroupMemberItemClickListener
    }

    fun setRole(role: String) {
        this.mRole = role
    }

    fun setEnableSwipe(enableSwipe: Boolean) {
        this.mEnableSwipe = enableSwipe
    }

    /**
     * Sends payload 1 to every row, so checkbox visibility and swipe are recomputed without
     * rebinding avatars and text.
     */
    fun setMultiple() {
        notifyItemRangeChanged(0, itemCount, 1)
    }

    /**
     * Sends payload 2 to every row, which re-reads each checkbox from the env's selected set.
     */
    fun notifySelectAll() {
        notifyItemRangeChanged(0, itemCount, 2)
    }

    /**
     * Finds the item with indexOf, so a match depends on equals between the item and the
     * MemberSelectedItem entries; when it is absent nothing is notified and false is returned.
     */
    fun notifyItemChange(selectedItem: SelectedItem): Boolean {
        val list = currentList
        val index = list.indexOf(selectedItem)
        if (index > -1) {
            notifyItemChanged(index, 2)
            return true
        }
        return false
    }

    fun setHasChooseUids(uids: Array<String>?) {
        hasChooseUids = uids
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MemberHolder(PContactsRecycleItemGroupMemberBinding.inflate(inflater, parent, false))
    }

    /**
     * Every row uses the same swipe layout id, whatever its position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * An empty payload list falls through to the full bind; otherwise only the listed payload
     * types are applied, and the click listeners keep the item captured at the last full bind.
     */
    override fun onBindViewHolder(holder: MemberHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Payload 1: multiple-choice mode changed; payload 2: selection state changed
        for (type in payloads) {
            if (type == 1) {
                if (env != null) {
                    holder.binding.checkbox.visibility = if (env.isMultiple) View.VISIBLE else View.GONE
                    val item = getItem(position)
                    env.setCheckBoxCanChooseOwn(holder.binding.checkbox, item)
                    // Unlike the full bind, this also requires the checkbox to be hidden, so a
                    // visible checkbox turns swipe off.
                    holder.binding.swipeLayout.setSwipeEnabled(mEnableSwipe
                            && !env.isMultiple
                            && mRole < item.getMember().role
                            && holder.binding.checkbox.visibility != View.VISIBLE)
                }
            } else if (type == 2) {
                // With no env the checkbox is just unchecked.
                holder.binding.checkbox.isChecked = env != null && env.getSelectedItemSet<SelectedItem>().contains(getItem(position))
            }
        }
    }

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        val memberSelectItem = getItem(position)
        GlideUtil.createContactHead(holder.binding.avatar, memberSelectItem.avatarKey(), memberSelectItem.appkey())

        // Owner wins over manager when both flags are set.
        if (memberSelectItem.getMember().isOwner) {
            holder.showOwnerLabel()
        } else if (memberSelectItem.getMember().isManager) {
            holder.showAdminLabel()
        } else {
            holder.hideLabel()
        }
        // A linked user gives the display name and a department/position subtitle; otherwise the
        // item's own name is used and the subtitle is cleared, so a recycled row does not keep an
        // old one.
        if (memberSelectItem.getUser() != null) {
            holder.binding.name.text = OrgUtils.getShowName(memberSelectItem.getUser()!!)
            OrgUtils.setShowSubtitle(holder.binding.description, memberSelectItem.getUser(), OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName)
        } else {
            holder.binding.name.text = memberSelectItem.name()
            holder.binding.description.text = null
        }
        // Swipe needs the flag on, no multiple mode, and mRole sorting before the member's role.
        holder.binding.swipeLayout.setSwipeEnabled(mEnableSwipe && (env == null || !env.isMultiple) && mRole < getItem(position).getMember().role)
        if (env != null && env.isMultiple) {
            holder.binding.checkbox.visibility = View.VISIBLE
            env.setCheckBoxCanChooseOwn(holder.binding.checkbox, memberSelectItem)
            // Both env calls act on the same checkbox, in this order: the own-item check first,
            // then the already-chosen keys.
            env.setCheckBoxCanChooseByHasChoose(holder.binding.checkbox, hasChooseUids, memberSelectItem.uniqueKey())
        } else {
            holder.binding.checkbox.visibility = View.GONE
        }
        // Checkbox taps are routed to the row's click, so both go through one path.
        holder.binding.checkbox.setOnClickListener { holder.binding.surfaceView.performClick() }
        holder.binding.surfaceView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A click does nothing until a listener is set.
                if (mGroupMemberItemClickListener != null) {
                    if (env != null && env.isMultiple) {
                        // When the env rejects the item, the checkbox is forced off and the
                        // listener is not told.
                        if (env.checkSelected(memberSelectItem)) {
                            // The checkbox takes the opposite of the item's current membership in
                            // the selected set, and that new value is what the listener receives;
                            // this code does not change the set itself.
                            holder.binding.checkbox.isChecked = !env.getSelectedItemSet<SelectedItem>().contains(memberSelectItem)
                            if (mGroupMemberItemClickListener != null) {
                                mGroupMemberItemClickListener!!.onItemCheckChange(holder, memberSelectItem, holder.binding.checkbox.isChecked)
                            }
                        } else {
                            holder.binding.checkbox.isChecked = false
                        }
                    } else {
                        if (mGroupMemberItemClickListener != null) {
                            mGroupMemberItemClickListener!!.onItemClick(holder, memberSelectItem)
                        }
                    }
                }
            }
        })

        // The delete and set-admin buttons in the swipe menu report the item bound here.
        holder.binding.deleteMemberBtn.setOnClickListener {
            if (mGroupMemberItemClickListener != null) {
                mGroupMemberItemClickListener!!.onItemDelete(holder, memberSelectItem)
            }
        }
        holder.binding.setAdminBtn.setOnClickListener {
            if (mGroupMemberItemClickListener != null) {
                mGroupMemberItemClickListener!!.onItemSetting(holder, memberSelectItem)
            }
        }
    }

    override fun openItem(position: Int) {
        mItemManger.openItem(position)
    }

    override fun closeItem(position: Int) {
        mItemManger.closeItem(position)
    }

    override fun closeAllExcept(layout: SwipeLayout?) {
        mItemManger.closeAllItems()
    }

    override fun closeAllItems() {
        mItemManger.closeAllItems()
    }

    override fun getOpenItems(): List<Int> {
        return mItemManger.openItems
    }

    override fun getOpenLayouts(): List<SwipeLayout> {
        return mItemManger.openLayouts
    }

    override fun removeShownLayouts(layout: SwipeLayout?) {
        mItemManger.removeShownLayouts(layout)
    }

    override fun isOpen(position: Int): Boolean {
        return mItemManger.isOpen(position)
    }

    override fun getMode(): Attributes.Mode {
        return mItemManger.mode
    }

    override fun setMode(mode: Attributes.Mode?) {
        mItemManger.mode = mode
    }

    /**
     * Wraps the row binding. Each label method sets text colour, background, selected background
     * and text before showing the label, so a recycled row never keeps the previous role's style.
     */
    class MemberHolder(
            var binding: PContactsRecycleItemGroupMemberBinding) : RecyclerView.ViewHolder(binding.root) {

        fun showOwnerLabel() {
            binding.label.setTextColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.Y06))
            binding.label.setBackgroundColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.Y01))
            binding.label.setSelectedBackgroundColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.Y01))
            binding.label.setText(R.string.p_contacts_group_owner)
            binding.label.visibility = View.VISIBLE
        }

        fun showAdminLabel() {
            binding.label.setTextColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.G06))
            binding.label.setBackgroundColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.G01))
            binding.label.setSelectedBackgroundColor(ContextCompat.getColor(itemView.context, com.drarezo.contacts.R.color.G01))
            binding.label.setText(R.string.p_contacts_group_admin)
            binding.label.visibility = View.VISIBLE
        }

        /**
         * Only hides the label; its old colours and text stay until a show method replaces them.
         */
        fun hideLabel() {
            binding.label.visibility = View.GONE
        }
    }

}
