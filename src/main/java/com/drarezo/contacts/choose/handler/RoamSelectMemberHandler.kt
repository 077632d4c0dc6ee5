/*
 * Lets the user pick one user as the sender and returns that choice to the calling activity.
 * getIndexFragment picks the first screen from the bundle: a single-chat chooser when isSingleChat
 * is set, a group member list when a sid is given, and otherwise the base handler's default. A
 * tapped group member is passed to env().setResult. A single selection goes to setResult here,
 * which builds the chat sid and finishes the activity with it.
 */
package com.drarezo.contacts.choose.handler

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import app.im.core.SidTypeResolver

import com.goertek.im.R
import com.drarezo.contacts.adapter.OnItemClickListener
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.ChooseSingleChatFragment
import com.drarezo.contacts.choose.GroupMemberFragment
import com.drarezo.contacts.choose.McChooseFragment
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.StringUtils

class RoamSelectMemberHandler(env: ChooseEnv) : SelectHandler(env) {

    private var mAssistantAppkey: String? = null

    init {
        mAssistantAppkey = StringUtils.getStringByName(env.context(), "group_assistant_app_key")
    }


    override fun getIndexFragment(bundle: Bundle): McChooseFragment? {
        val sid = bundle.getString("sid")
        val hasGroupAssistant = bundle.getBoolean("hasGroupAssistant", false)
        val isSingleChat = bundle.getBoolean("isSingleChat", false)
        // isSingleChat is checked first, so a bundle that has both the flag and a sid still opens
        // the single-chat chooser.
        if (isSingleChat) {
            return ChooseSingleChatFragment()
        } else if (!sid.isNullOrEmpty()) {
            return GroupMemberFragment.newInstance(sid!!, hasGroupAssistant).apply {
                setOnMemberItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(viewHolder: RecyclerView.ViewHolder, selectedItem: MemberSelectedItem) {
                        env().setResult(selectedItem)
                    }
                })
            }
        } else {
            return super.getIndexFragment(bundle)
        }
    }

    override fun handleSingleSelect(item: SelectedItem, intent: Intent) {
        setResult(item)
    }

    override fun requestCode(): Int {
        return 22
    }

    override fun title(): String? {
        return context().getString(R.string.p_contacts_roam_choose_sender)
    }

    /**
     * The sid comes from SidTypeResolver, using the current MucSdk uid as the sender and the
     * item's uniqueKey as the receiver. The result intent carries that key as "uid" together with
     * the sid, and the activity finishes with RESULT_OK.
     */
    fun setResult(item: SelectedItem) {
        val fromid = MucSdk.uid()
        val toid = item.uniqueKey()
        val sid = SidTypeResolver.getInstance().getChatSid(fromid, toid)
        val intent = Intent()
        intent.putExtra("uid", item.uniqueKey())
        intent.putExtra("sid", sid)
        var activity = context()
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun supportFileTransfer(): Boolean {
        return false
    }

    override fun handleResult(bundle: Bundle?) {

    }

    override fun onlySelectUser(): Boolean {
        return true
    }
}
