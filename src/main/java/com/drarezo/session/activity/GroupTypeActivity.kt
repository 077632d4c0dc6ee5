/*
 * Shows the group-chat type picker and opens the contact chooser for the picked type. onCreate
 * loads the type list through GroupMarkHelper, and onEvent reloads it without the loading call.
 * Each load clears the views built by the last one. It then turns types 0–10 into cards in
 * topLayout and every other type into a row in customContentLayout, tagging each view with its
 * GroupTypeInfo. A tap goes to toChoosePage, which preselects the user passed to the second start
 * overload, if there is one.
 */
package com.drarezo.session.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.goertek.im.R
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.contacts.choose.SelectedViewModel
import com.drarezo.contacts.choose.item.UserSelectedItem
import com.drarezo.im.api.model.GroupTypeInfo
import com.drarezo.log.MLog
import com.drarezo.session.bean.GroupMarkHelper
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.connect.databinding.ActivityGroupTypeBinding
import com.branoro.glide.GlideUtil
import com.branoro.model.OrganizationUser

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * * 群聊类型选择页
 */
class GroupTypeActivity : McBaseActivity() {
    /**
     * Extra keys: handleGroupTypes reads KEY_HAS_DEPART, and toChoosePage reads KEY_USER.
     */
    companion object {
        private const val KEY_HAS_DEPART = "key_has_depart"
        private const val KEY_USER = "key_user"

        @JvmStatic
        fun start(context: Context, showDepartGroup: Boolean) {
            val intent = Intent(context, GroupTypeActivity::class.java)
            intent.putExtra(KEY_HAS_DEPART, showDepartGroup)
            context.startActivity(intent)
        }

        /**
         * This overload sets KEY_HAS_DEPART to false, so the department card never shows, and
         * stores the user for toChoosePage to preselect.
         */
        @JvmStatic
        fun start(context: Context, user: OrganizationUser) {
            val intent = Intent(context, GroupTypeActivity::class.java)
            intent.putExtra(KEY_HAS_DEPART, false)
            // The cast selects putExtra(String, Serializable). toChoosePage reads the value back
            // with getSerializableExtra and casts it to OrganizationUser.
            intent.putExtra(KEY_USER, user as Serializable)
            context.startActivity(intent)
        }

        /**
         * Marker type handled by onEvent, which reloads the list without showing loading.
         */
        class RefreshEvent
    }

    private lateinit var binding: ActivityGroupTypeBinding

    /**
     * Builds a row for a type outside 0–10 and appends it to customContentLayout. A null icon is
     * passed to GlideUtil as an empty string.
     */
    @SuppressLint("InflateParams")
    private fun addGroupTypeCustom(info: GroupTypeInfo) {
        LayoutInflater.from(context)?.let { inflater ->
            inflater.inflate(R.layout.view_group_type_item, null)
                ?.let { view ->
                    view.findViewById<ImageView>(R.id.group_type_item_icon)
                        .apply { GlideUtil.loadGroupHead(this, info.icon ?: "") }
                    view.findViewById<TextView>(R.id.group_type_item_title).apply { text = info.name }
                    view.findViewById<TextView>(R.id.group_type_item_subtitle).apply { text = info.description }
                    binding.customContentLayout.addView(view)

                    view.tag = info
                    view.setOnClickListener { toChoosePage(info) }
                }
        }
    }

    private fun getGroupTypeList(showLoading: Boolean) {
        // doFinally hides the dialog whether the load succeeds, fails or is disposed.
        GroupMarkHelper.cacheGroupTypeList(this)
            .doOnSubscribe { if (showLoading) showLoading(false) }
            .doFinally { hideTipsDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // If only the common group type exists, the picker is skipped: the chooser opens
                // with the first item and this page finishes. This relies on the list having a
                // first item.
                if (GroupMarkHelper.onlyCommonGroup()) {
                    toChoosePage(it[0])
                    finish()
                } else {
                    handleGroupTypes(it)
                }
            }, {
                // Errors are only logged, and any views already built stay on screen.
                MLog.e(it)
            })
    }

    private fun handleGroupTypes(groupTypes: List<GroupTypeInfo>) {
        // Custom items and previously added top cards are cleared here, so a refresh does not
        // stack duplicate rows or cards.
        binding.customContentLayout.removeAllViews()
        // The loop walks backwards so each removal leaves the indices still to be checked
        // unchanged. Only children tagged with GroupTypeInfo, which are the cards from
        // renderTopGroupTypeItem, are removed; any other views in topLayout stay.
        for (i in binding.topLayout.childCount - 1 downTo 0) {
            if (binding.topLayout.getChildAt(i).tag is GroupTypeInfo) binding.topLayout.removeViewAt(i)
        }

        // Set to true once any type reaches the else branch.
        var showCustomLayout = false
        groupTypes.forEach { info ->
            when (info.type) {
                // built-in group types
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9 -> {
                    // Without access, built-in types are skipped, not moved to the custom section.
                    if (UserAppAccess.hasGroupAccess()) {
                        renderTopGroupTypeItem(info).setOnClickListener { toChoosePage(info) }
                    }
                }
                // department group
                10 -> {
                    if (UserAppAccess.hasGroupWithDepartAccess()) {
                        // The department card also needs the caller to pass true; if the extra is
                        // missing, the card is hidden.
                        if (intent.getBooleanExtra(KEY_HAS_DEPART, false)) {
                            renderTopGroupTypeItem(info).setOnClickListener {
                                Intent(this@GroupTypeActivity.activity, DepartGroupActivity::class.java).apply {
                                    this@GroupTypeActivity.activity.startActivity(this)
                                }
                            }
                        }
                    }
                }
                else -> {
                    showCustomLayout = true
                    addGroupTypeCustom(info)
                }
            }
        }

        // For example, types [0, 10, 12] give one custom row and a visible section, while [0, 3]
        // leave it GONE.
        binding.customLayout.visibility = if (showCustomLayout) View.VISIBLE else View.GONE
    }

    /**
     * Inflates a card and sets equal start, end and bottom margins from mc_px_15 (getDimension
     * returns pixels, truncated by toInt). It tags the card and appends it to topLayout, then
     * returns it so the caller can attach the click action.
     */
    @SuppressLint("InflateParams")
    private fun renderTopGroupTypeItem(item: GroupTypeInfo): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_group_type_card_item, null).apply {
            findViewById<ImageView>(R.id.group_type_item_icon)
                .apply { GlideUtil.loadGroupHead(this, item.icon ?: "") }
            findViewById<TextView>(R.id.group_type_item_title).apply { text = item.name }
            findViewById<TextView>(R.id.group_type_item_subtitle).apply { text = item.description }
        }
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        activity.resources.getDimension(R.dimen.mc_px_15).toInt().let {
            params.marginStart = it
            params.marginEnd = it
            params.bottomMargin = it
        }
        view.tag = item
        binding.topLayout.addView(view, params)

        return view
    }

    private fun toChoosePage(groupTypeInfo: GroupTypeInfo) {
        // Only true when the activity was started through the OrganizationUser overload.
        if (intent.hasExtra(KEY_USER)) {
            val user = intent.getSerializableExtra(KEY_USER) as OrganizationUser
            SelectedViewModel.attachViewModelProvider(activity).setSelectedItems(
                with(UserSelectedItem(user)) {
                    return@with ArrayList<UserSelectedItem>(2).apply {
                        add(this@with)
                    }
                }
            , false)
        }

        // The chooser is set to multi-select and needs at least two people picked.
        val intent = ChooseActivity.intent(activity)
            .actionType(4)
            .supportCustomerTitle(true)
            .minSelectedCount(2)
            .forceMulti(true)
            .get()
        // The title is formatted with the type name. The business type and id go along so the
        // chooser can create the matching group.
        intent.putExtra("group_title", getString(R.string.p_session_group_type_create_text, groupTypeInfo.name))
        intent.putExtra("group_business_type", groupTypeInfo.type)
        intent.putExtra("group_type_id", groupTypeInfo.id)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(R.string.p_session_group_create)

        // The first load shows loading; later loads from RefreshEvent do not.
        getGroupTypeList(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        getGroupTypeList(false)
    }
}
