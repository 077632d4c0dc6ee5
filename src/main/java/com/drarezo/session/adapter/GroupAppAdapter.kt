/*
 * Shows a group's apps in a RecyclerView, using one of several layouts chosen by `mode`: chat
 * strip, settings preview, added list, edit list, full catalogue or search results. `refresh`
 * fills `data` with blank `GroupAppInfo` placeholders around the real entries. Added, edit and all
 * modes get a header at index 0, and chat and setting modes get a trailing "more" entry. Each bind
 * fetches the module through `GroupAppBean.getModule` and applies the result only if the row's tag
 * still holds the same item. Edit-mode changes, add/remove actions and search clicks travel over
 * EventBus, and the adapter subscribes itself when it is built.
 */
package com.drarezo.session.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.log.MLog
import com.drarezo.session.activity.GroupAppActivity
import com.drarezo.session.bean.GroupAppBean
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.commonui.type.From
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.databinding.ViewGroupAppChatItemBinding
import com.branoro.connect.databinding.ViewGroupAppEditItemBinding
import com.branoro.connect.databinding.ViewGroupAppHeaderBinding
import com.branoro.connect.databinding.ViewGroupAppItemBinding
import com.branoro.connect.databinding.ViewWorkplaceAppItemBinding
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * `mode` does two jobs. It chooses which placeholders `refresh` inserts, and it is the view type
 * returned for every row that is not a header. It should therefore be one of the companion
 * constants, and changing it after `refresh` leaves `data` laid out for the old mode.
 */
class GroupAppAdapter(var context: Context, var mode: Int, var sid: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Positions map straight onto this list, placeholders included, so index 0 is the blank header
     * entry in added, edit and all modes. Code that edits the list from outside must keep that
     * layout and notify the adapter itself.
     */
    var data = arrayListOf<GroupAppInfo>()
    private var editMode: Boolean = false

    init {
        // Registration happens for every instance, whichever constructor is used, so each adapter
        // receives every `EditModeEvent` posted anywhere through the default bus.
        EventBus.getDefault().register(this)
    }

    /**
     * The `init` block runs before this body, so the adapter is already registered when `editMode`
     * takes the initial value.
     */
    constructor(context: Context, mode: Int, sid: String, isEdit: Boolean) : this(context, mode, sid) {
        editMode = isEdit
    }

    val isEditMode: Boolean get() = editMode

    companion object {
        //常规应用
        const val VIEW_TYPE_IN_ADDED = 2

        //编辑时的应用
        const val VIEW_TYPE_IN_ADDED_EDITED = 4

        //编辑
        const val VIEW_TYPE_IN_ADDED_HEADER = 3

        //全部应用
        const val VIEW_TYPE_IN_ALL = 5

        //应用设置的应用
        const val VIEW_TYPE_IN_SETTING = 1

        //chat中的应用
        const val VIEW_TYPE_IN_CHAT = 0

        //header
        const val VIEW_TYPE_IN_ALL_HEADER = 6

        //search
        const val VIEW_TYPE_SEARCH = 7

        /**
         * 点击编辑切换添加按钮
         */
        class EditModeClickEvent

        /**
         * Carries the new edit flag. Every registered adapter copies it in `onEvent`.
         */
        class EditModeEvent(var value: Boolean)

        /**
         * 搜索点击事件
         */
        class SearchClickEvent

        /**
         * 搜索添加点击事件
         */
        class SearchAddEvent(var info: GroupAppInfo)

        /**
         * 添加应用事件
         */
        class ItemAddEvent(var info: GroupAppInfo)


        /**
         * 移除应用事件
         */
        class ItemRemoveEvent(var info: GroupAppInfo)


        /**
         * Posts on the default bus, so every live `GroupAppAdapter` updates its flag, not just one
         * instance.
         */
        fun postEditEvent(editMode: Boolean) {
            EventBus.getDefault().post(EditModeEvent(editMode))
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be a header, and only in the added, edited or all modes. For
        // example, in `VIEW_TYPE_IN_ADDED_EDITED` mode, position 0 gives type 3 and position 2
        // gives type 4.
        return if ((mode == VIEW_TYPE_IN_ADDED_EDITED || mode == VIEW_TYPE_IN_ADDED) && position == 0) {
            // header type
            VIEW_TYPE_IN_ADDED_HEADER
        } else if (mode == VIEW_TYPE_IN_ALL && position == 0) {
            VIEW_TYPE_IN_ALL_HEADER
        } else {
            mode
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payload list is never inspected. Both branches run the full bind, so a partial
        // notify redraws the whole row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_IN_CHAT ->
                ChatHolder(ViewGroupAppChatItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_IN_SETTING ->
                SettingHolder(ViewWorkplaceAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_IN_ADDED ->
                AddedHolder(ViewWorkplaceAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_IN_ADDED_HEADER ->
                HeaderHolder(ViewGroupAppHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_IN_ADDED_EDITED ->
                EditedHolder(ViewGroupAppEditItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_IN_ALL ->
                AllHolder(ViewGroupAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_IN_ALL_HEADER ->
                HeaderHolder(ViewGroupAppHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            VIEW_TYPE_SEARCH -> SearchHolder(ViewGroupAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> {
                // Reached only if `mode` holds a value outside the companion constants. The plain
                // view is then never bound, because `onBindViewHolder` has no matching branch.
                DefaultHolder(
                    LayoutInflater.from(
                        context
                    ).inflate(R.layout.view_group_app_chat_item, parent, false)
                )
            }
        }
    }

    /**
     * 聊天会话中的应用
     */
    class ChatHolder(var binding: ViewGroupAppChatItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 应用设置中展示的应用
     */
    class SettingHolder(var bindging: ViewWorkplaceAppItemBinding) : RecyclerView.ViewHolder(bindging.root)

    /**
     * 已添加的应用
     */
    class AddedHolder(var binding: ViewWorkplaceAppItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 应用列表的header
     */
    class HeaderHolder(var binding: ViewGroupAppHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 管理模式下已添加的应用
     */
    class EditedHolder(var binding: ViewGroupAppEditItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 全部应用
     */
    class AllHolder(var bindging: ViewGroupAppItemBinding) : RecyclerView.ViewHolder(bindging.root)

    /**
     * 搜索结果
     */
    class SearchHolder(var bindging: ViewGroupAppItemBinding) : RecyclerView.ViewHolder(bindging.root)

    class DefaultHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 打开模块
     */
    fun openModule(info: ModuleInfo?) {
        /**
         * When `info` is null, the right check receives null instead of a widget id string.
         */
        val hasRight = GroupAppBean.hasRight(info?.let { it.widgetId.toString() })
        if (!hasRight) {
            val activity1 = AppManager.currentActivity()
            // The dialog needs a `FragmentActivity` for its fragment manager. If the current
            // activity is some other kind, nothing is shown and the module still does not open,
            // because of the return below.
            if (activity1 is FragmentActivity) {
                val dialog = McDialogFragment.newInstance(
                    AlertDialog.Builder(activity1).setMessage(R.string.module_no_right).setCancelable(false)
                        .setPositiveButton(us.zoom.core.R.string.ok) { dialog1, which -> Unit }.create()
                )
                dialog.isCancelable = false
                dialog.show(activity1.supportFragmentManager)
            }
            return
        }
        /**
         * Extras are stored under the module identifier before the web page starts, so they are
         * available when it loads.
         */
        PluginBean.getInstance(context).setExtras(info?.identifier, JSONObject().apply {
            put("sId", sid)
            put(
                "teamRole", when {
                    GroupAppBean.member?.isManager == true -> 2
                    GroupAppBean.member?.isOwner == true -> 1
                    else -> 0
                }
            )
        })
        WebHelper.intent(context)
            .identifier(info?.identifier)
            .from(From.MAIN)
            .userAgent(UserAgentType.AppStore)
            .start()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read before the type switch, so header rows also read their placeholder
        // entry, which is then ignored.
        val data = getItem(position)
        when (getItemViewType(position)) {
            VIEW_TYPE_IN_CHAT -> renderChatApp(holder as ChatHolder, position, data)
            VIEW_TYPE_IN_SETTING -> renderSettingApp(holder as SettingHolder, position, data)
            VIEW_TYPE_IN_ADDED -> renderAdded(holder as AddedHolder, position, data)
            VIEW_TYPE_IN_ADDED_HEADER, VIEW_TYPE_IN_ALL_HEADER ->
                renderHeader(holder as HeaderHolder, position, getItemViewType(position))
            VIEW_TYPE_IN_ADDED_EDITED ->
                renderEdited(holder as EditedHolder, position, data)
            VIEW_TYPE_IN_ALL -> renderAll(holder as AllHolder, position, data)
            VIEW_TYPE_SEARCH -> renderSearch(holder as SearchHolder, position, data)
        }
    }

    override fun getItemCount(): Int {
        // The cap counts the trailing "more" placeholder as one of the ten. With 15 apps, `data`
        // holds 16 entries and the count is 10. Positions 0–8 show apps, and position 9 is drawn
        // as "more" because it is now `itemCount - 1`, which hides the app stored there.
        return if (mode == VIEW_TYPE_IN_SETTING && data.size > 10) {
            10
        } else {
            data.size
        }
    }

    fun getItem(position: Int): GroupAppInfo? {
        // The return type is nullable, but the list holds non-null entries. A position outside
        // `data` throws instead of returning null.
        return data[position]
    }


    /**
     * item拖拽中
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Position 0 is the header, so any move to or from it is ignored. It still returns true,
        // which reports the move as handled.
        if (fromPosition <= 0 || toPosition <= 0) {
            return true
        }
        val info = data.removeAt(fromPosition)
        data.add(toPosition, info)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * item滑动中
     */
    override fun onItemDismiss(position: Int) {}

    /**
     * 聊天会话中的应用
     */
    private fun renderChatApp(holder: ChatHolder, position: Int, data: GroupAppInfo?) {
        // The tag records which item this row is bound to. The async callbacks below compare it by
        // reference and drop results meant for an item the recycled row no longer shows.
        holder.itemView.tag = data
        // The last position counts as the "more" entry only in chat and setting modes, where
        // `refresh` appends a placeholder for it. Clicking it opens the full app page instead of a
        // module.
        if (hasMoreButton() && position == itemCount - 1) {
            holder.binding.groupAppText.text = context.getString(R.string.more)
            holder.binding.groupAppIcon.setImageResource(R.drawable.group_app_chat_more)
            holder.itemView.setOnClickListener {
                GroupAppActivity.start(context, sid, false)
            }
        } else {
            // The old text, icon and listener are cleared before the fetch, so a recycled row
            // never shows or opens the previous app while the module loads.
            holder.binding.groupAppText.text = ""
            holder.binding.groupAppIcon.setImageResource(0)
            holder.itemView.setOnClickListener(null)
            GroupAppBean.getModule(context, data?.widgetId)
                .subscribe({ module ->
                    if (holder.itemView.tag !== data) return@subscribe
                    holder.binding.groupAppText.text = module.name
                    GlideUtil.loadModuleIcon(holder.binding.groupAppIcon, module.icon)
                    holder.itemView.setOnClickListener {
                        openModule(module)
                    }
                }, {
                    // On failure, only the default icon is loaded. The text stays empty from the
                    // reset above, and the row stays unclickable.
                    if (holder.itemView.tag !== data) return@subscribe
                    GlideUtil.loadFromResId(holder.binding.groupAppIcon, R.drawable.wrap_default_module_icon)
                    MLog.e(it)
                })
        }
    }

    /**
     * 应用设置中展示的应用
     */
    private fun renderSettingApp(holder: SettingHolder, position: Int, data: GroupAppInfo?) {
        // This mirrors `renderChatApp`, using the settings layout and its own "more" icon. The tag
        // check again guards against recycled rows.
        holder.itemView.tag = data
        if (hasMoreButton() && position == itemCount - 1) {
            holder.bindging.nameTv.text = context.getString(R.string.more)
            holder.bindging.iconIv.setImageResource(R.drawable.group_app_setting_more)
            holder.itemView.setOnClickListener {
                GroupAppActivity.start(context, sid, false)
            }
        } else {
            holder.bindging.nameTv.text = ""
            holder.bindging.iconIv.setImageResource(0)
            holder.itemView.setOnClickListener(null)
            GroupAppBean.getModule(context, data?.widgetId)
                .subscribe({ module ->
                    if (holder.itemView.tag !== data) return@subscribe
                    holder.bindging.nameTv.text = module.name
                    GlideUtil.loadModuleIcon(holder.bindging.iconIv, module.icon)
                    holder.itemView.setOnClickListener {
                        openModule(module)
                    }
                }, {
                    if (holder.itemView.tag !== data) return@subscribe
                    GlideUtil.loadFromResId(holder.bindging.iconIv, R.drawable.wrap_default_module_icon)
                    MLog.e(it)
                })
        }
    }

    /**
     * 常规模式下已添加的应用
     */
    private fun renderAdded(holder: AddedHolder, position: Int, data: GroupAppInfo?) {
        // Here there is no "more" branch and the text is not cleared up front, so a recycled row
        // can show the previous name until this fetch succeeds or fails.
        holder.itemView.tag = data
        holder.itemView.setOnClickListener(null)
        GroupAppBean.getModule(context, data?.widgetId)
            .subscribe({ module ->
                if (holder.itemView.tag !== data) return@subscribe
                holder.binding.nameTv.text = module.name
                GlideUtil.loadModuleIcon(holder.binding.iconIv, module.icon)
                holder.itemView.setOnClickListener {
                    openModule(module)
                }
            }, {
                if (holder.itemView.tag !== data) return@subscribe
                holder.binding.nameTv.text = ""
                GlideUtil.loadFromResId(holder.binding.iconIv, R.drawable.wrap_default_module_icon)
                MLog.e(it)
            })
    }

    /**
     * 管理模式header
     */
    private fun renderHeader(holder: HeaderHolder, position: Int, type: Int) {
        // Both header layouts sit in one view, and each branch shows one and hides the other.
        if (type == VIEW_TYPE_IN_ADDED_HEADER) {
            holder.binding.addedHeaderLayout.visibility = View.VISIBLE
            holder.binding.allHeaderLayout.visibility = View.GONE
            // `itemCount > 1` means at least one real app exists beside the header. These modes
            // append no trailing placeholder, so the header itself is the only other entry.
            if (itemCount > 1) {
                holder.binding.groupAppNoAddedText.visibility = View.GONE
                holder.binding.btnAdd.visibility = View.GONE
            } else {
                holder.binding.groupAppNoAddedText.visibility = View.VISIBLE
                // The add button appears only when member data is known, the member is not flagged
                // `isGroupMember`, and edit mode is off. In every other case it stays hidden.
                if (GroupAppBean.member != null) {
                    if (GroupAppBean.member?.isGroupMember == true) {
                        holder.binding.btnAdd.visibility = View.GONE
                    } else {
                        holder.binding.btnAdd.visibility = if (editMode) View.GONE else View.VISIBLE
                    }
                } else {
                    holder.binding.btnAdd.visibility = View.GONE
                }

            }
            // The listener is attached even when the button is hidden, so it takes effect whenever
            // a later bind makes the button visible.
            holder.binding.btnAdd.setOnClickListener {
                EventBus.getDefault().post(EditModeClickEvent())
            }
        } else if (type == VIEW_TYPE_IN_ALL_HEADER) {
            holder.binding.addedHeaderLayout.visibility = View.GONE
            holder.binding.allHeaderLayout.visibility = View.VISIBLE
            // Same test as the added header: more than one entry means the catalogue is not empty,
            // so the "no apps" text is hidden.
            if (itemCount > 1) {
                holder.binding.groupAppAllNoText.visibility = View.GONE
            } else {
                holder.binding.groupAppAllNoText.visibility = View.VISIBLE
            }
            // The layout and the search field inside it both get the listener, so a tap on either
            // posts the same event.
            clickSearch(holder.binding.groupAppSearchLayout)
            clickSearch(holder.binding.groupAppSearch)
        }
    }

    /**
     * 搜索
     */
    private fun clickSearch(view: View) {
        // The adapter does no searching itself. It only posts a `SearchClickEvent`, and the screen
        // runs the search.
        view.setOnClickListener {
            EventBus.getDefault().post(SearchClickEvent())
        }
    }

    /**
     * 全部应用Item
     */
    private fun renderAll(holder: AllHolder, position: Int, data: GroupAppInfo?) {
        holder.itemView.tag = data
        holder.itemView.setOnClickListener(null)
        // Clearing both listeners before the fetch means a tap during loading does nothing,
        // instead of acting on the previous item.
        holder.bindging.groupAppItemHandle.setOnClickListener(null)
        GroupAppBean.getModule(context, data?.widgetId).subscribe({ module ->
            if (holder.itemView.tag !== data) return@subscribe
            holder.bindging.groupAppItemTitle.text = module.name
            holder.bindging.groupAppItemSubtitle.text = module.summary
            GlideUtil.loadModuleIcon(holder.bindging.groupAppItemIcon, module.icon)
            holder.bindging.groupAppItemHandle.apply {
                setOnClickListener {
                    if (editMode) {
                        //编辑模式下才能添加
                        val indexOfFirst = this@GroupAppAdapter.data.indexOfFirst { it == data }
                        if (indexOfFirst < 0) return@setOnClickListener
                        this@GroupAppAdapter.data.removeAt(indexOfFirst)
                        notifyItemRemoved(indexOfFirst)
                        data?.apply {
                            // The item is removed from this catalogue and marked as added before
                            // the event is posted. Subscribers receive the same instance with
                            // `isAdded` already true.
                            isAdded = true
                            EventBus.getDefault().post(ItemAddEvent(data))
                        }
                    }
                }
            }
            holder.itemView.setOnClickListener {
                // Outside edit mode, a row tap opens the module. In edit mode it does nothing, and
                // the add button does the work.
                if (!editMode) {
                    openModule(module)
                }
            }
        }, {
            if (holder.itemView.tag !== data) return@subscribe
            holder.bindging.groupAppItemTitle.text = ""
            holder.bindging.groupAppItemSubtitle.text = ""
            GlideUtil.loadFromResId(holder.bindging.groupAppItemIcon, R.drawable.wrap_default_module_icon)
            MLog.e(it)
        })
        // The add button's style is set on every bind, outside the fetch callback. Its visibility
        // depends only on `editMode`, so the arrow and the button are never shown together.
        holder.bindging.groupAppItemHandle.text = context.getText(R.string.add)
        holder.bindging.groupAppItemHandle.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.p_session_group_app_add_selector
            )
        holder.bindging.groupAppItemHandle.setTextColor(ContextCompat.getColor(context, R.color.p_session_group_app_add_text))
        if (editMode) {
            holder.bindging.groupAppItemHandle.visibility = View.VISIBLE
            holder.bindging.groupAppItemArrow.visibility = View.GONE
        } else {
            holder.bindging.groupAppItemHandle.visibility = View.GONE
            holder.bindging.groupAppItemArrow.visibility = View.VISIBLE
        }
    }

    /**
     * 搜索item
     */
    private fun renderSearch(holder: SearchHolder, position: Int, data: GroupAppInfo?) {
        // A null entry returns at once, so a recycled row keeps whatever it displayed before.
        data ?: return
        val tvAdd: TextView = holder.bindging.groupAppItemHandle
        holder.itemView.tag = data
        tvAdd.setOnClickListener(null)
        GroupAppBean.getModule(context, data.widgetId).subscribe({ module ->
            if (holder.itemView.tag !== data) return@subscribe
            holder.bindging.groupAppItemTitle.text = module.name
            holder.bindging.groupAppItemSubtitle.text = module.summary
            GlideUtil.loadModuleIcon(holder.bindging.groupAppItemIcon, module.icon)
            tvAdd.apply {
                setOnClickListener {
                    if (editMode) {
                        // Adding from search needs edit mode and an item not yet added. Unlike the
                        // catalogue row, this does not remove anything from `data`, and `isAdded`
                        // is left for the receiver to change.
                        if (!data.isAdded) {
                            EventBus.getDefault().post(SearchAddEvent(data))
                        }
                    }
                }
            }
            holder.itemView.setOnClickListener {
                if (!editMode) {
                    openModule(module)
                }
            }
        }, {
            if (holder.itemView.tag !== data) return@subscribe
            holder.bindging.groupAppItemTitle.text = ""
            holder.bindging.groupAppItemSubtitle.text = ""
            GlideUtil.loadFromResId(holder.bindging.groupAppItemIcon, R.drawable.wrap_default_module_icon)
            MLog.e(it)
        })
        holder.itemView.setOnClickListener {

        }
        if (editMode) {
            tvAdd.apply {
                // In edit mode, the label shows whether the result is already added. `isAdded` is
                // read at bind time, so the label changes only when the row is rebound.
                setText(
                    if (!data.isAdded) context.getText(R.string.add) else context.getText(
                        R.string.p_session_group_app_has_added
                    )
                )
                background =
                    ContextCompat.getDrawable(context, R.drawable.p_session_group_app_add_selector)
                setTextColor(ContextCompat.getColor(context, R.color.p_session_group_app_add_text))
                visibility = View.VISIBLE
                holder.bindging.groupAppItemArrow.visibility = View.GONE
            }
        } else {
            tvAdd.visibility = View.GONE
            holder.bindging.groupAppItemArrow.visibility = View.VISIBLE
        }
    }

    /**
     * 管理模式下已添加的应用
     */
    private fun renderEdited(holder: EditedHolder, position: Int, data: GroupAppInfo?) {
        // No reset happens before the fetch, so a recycled row can show the previous name and icon
        // until this item's module arrives.
        holder.itemView.tag = data
        GroupAppBean.getModule(context, data?.widgetId).subscribe({
            if (holder.itemView.tag !== data) return@subscribe
            holder.binding.groupAppEditName.text = it.name
            GlideUtil.loadModuleIcon(holder.binding.groupAppEditIcon, it.icon)
        }, {
            if (holder.itemView.tag !== data) return@subscribe
            GlideUtil.loadFromResId(holder.binding.groupAppEditIcon, R.drawable.wrap_default_module_icon)
            holder.binding.groupAppEditName.text = ""
            MLog.e(it)
        })
        holder.binding.groupAppEditDel.setOnClickListener {
            // Like the catalogue add, this finds the item by equality at click time. It then
            // removes it, clears `isAdded` and posts the removal so other lists can take the item
            // back.
            val indexOfFirst = this@GroupAppAdapter.data.indexOfFirst { it == data }
            if (indexOfFirst < 0) return@setOnClickListener
            this@GroupAppAdapter.data.removeAt(indexOfFirst)
            notifyItemRemoved(indexOfFirst)
            data?.apply {
                isAdded = false
                EventBus.getDefault().post(ItemRemoveEvent(data))
            }
        }
    }

    fun supportDrag(): Boolean {
        // Dragging is offered only in edit mode. The index check in `onItemMove` keeps the header
        // fixed even then.
        return mode == VIEW_TYPE_IN_ADDED_EDITED
    }

    /**
     * 刷新数据
     */
    fun refresh(list: List<GroupAppInfo>?) {
        // `data` is rebuilt from nothing on each call. For example, in chat mode with 3 apps it
        // holds 4 entries, the last being the "more" placeholder. In added mode with 2 apps it
        // holds 3, with the header at index 0. A null list leaves only the placeholders.
        data.clear()
        if ((hasManageHeader())) {
            data.add(GroupAppInfo())
        }
        list?.forEach {
            data.add(it)
        }
        if (hasMoreButton()) {
            data.add(GroupAppInfo())
        }
        // A full reset is used because the header and trailing placeholders change every position.
        notifyDataSetChanged()
    }

    private fun hasMoreButton(): Boolean {
        // Only chat and setting modes have a trailing "more" entry. `renderChatApp` and
        // `renderSettingApp` use this same test to find it.
        return mode == VIEW_TYPE_IN_CHAT || mode == VIEW_TYPE_IN_SETTING
    }

    private fun hasManageHeader(): Boolean {
        // Added, edit and all modes get a header entry at index 0, which matches the header
        // positions in `getItemViewType`.
        return mode == VIEW_TYPE_IN_ADDED || mode == VIEW_TYPE_IN_ADDED_EDITED || mode == VIEW_TYPE_IN_ALL
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditModeEvent) {
        // Only the flag changes here, with no notify call. Rows already on screen keep their
        // current look until something rebinds them.
        editMode = event.value
    }

    fun getItemSpanSize(position: Int): Int {
        return when (getItemViewType(position)) {
            // The result comes from the view type. In edit mode, the header and every edited app
            // get -1, while all other rows get 1.
            VIEW_TYPE_IN_ADDED_HEADER, VIEW_TYPE_IN_ALL_HEADER, VIEW_TYPE_IN_ADDED_EDITED -> -1
            else -> 1
        }
    }
}
