/*
 * Shows an app center as a RecyclerView list of category headers and module tiles, in one of two
 * modes: all apps (MODE_ALL) or favourites (MODE_FAV), where position 0 is a summary header of
 * favourite icons. The data list holds headers and modules mixed in display order; readData keeps
 * the list as last passed to setData so resetData can restore it; realModuleData keeps only its
 * modules for realModuleDataChanged. Edit mode is shared between adapters through EventBus
 * FavEditEvent posts, received while registered, which switch add/delete icons and, in MODE_FAV,
 * the visible item count. Partial updates use Bundle payloads keyed by KEY_COUNT and KEY_EDIT so
 * only badges or edit icons are redrawn.
 */
package com.drarezo.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders
import com.branoro.adapter.holder.AppCategoryHolder
import com.branoro.adapter.holder.V5AppModuleHolder
import com.branoro.bean.ModuleUIHelper
import com.branoro.connect.databinding.PAppCenterFavHeaderBinding
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.model.ModuleHeader
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class V5AppCenterAdapter(
    var context: Context?,
    var mode: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemTouchHelperAdapter,
    StickyHeaders,
    StickyHeaders.ViewSetup
{

    // MODE_* values select the mode; VIEW_TYPE_* values are returned by getItemViewType and
    // switched on in onCreateViewHolder and onBindViewHolder; KEY_* are boolean keys of the
    // payload Bundle read by the partial bind.
    companion object {
        const val MODE_ALL = 1000
        const val MODE_FAV = 1001

        const val COLUMN_NUM = 4
        const val VIEW_TYPE_FAV_HEADER = 1
        const val VIEW_TYPE_CATEGORY = 2
        const val VIEW_TYPE_MODULE = 3
        const val VIEW_TYPE_EMPTY = 4

        const val KEY_COUNT = "count"
        const val KEY_EDIT = "edit"
    }

    //所有分组 + 模块数据源
    var data = ArrayList<ModuleInfo>()

    //最初状态的数据源
    var readData = ArrayList<ModuleInfo>()

    //所有模块
    val modules: List<ModuleInfo>?
        get() {
            // An empty data list is returned as it is; otherwise a new list keeps only items that
            // are not ModuleHeader, in display order.
            if (data.isEmpty()) {
                return data
            }
            val modules = ArrayList<ModuleInfo>()
            for (item in data) {
                if (isModule(item)) {
                    modules.add(item)
                }
            }
            return modules
        }

    private var onItemClick: OnItemClickListener? = null

    var realModuleData = ArrayList<ModuleInfo>()

    //当前编辑状态
    private var isEdit = false

    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var onItemTouchListener: OnItemTouchListener? = null

    init {
        // From construction on, the adapter receives FavEditEvent posts while its list is on screen.
        EventBus.getDefault().register(this)
    }

    // Unregisters from EventBus when the RecyclerView leaves the window and registers again when
    // it returns, so an off-screen list stops redrawing on FavEditEvent posts.
    private val windowAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            registerEvents()
        }

        override fun onViewDetachedFromWindow(v: View) {
            EventBus.getDefault().unregister(this@V5AppCenterAdapter)
        }
    }

    // The isRegistered check lets attach callbacks run repeatedly without registering the adapter
    // twice, including after the registration made in init.
    private fun registerEvents() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    // Registers right away if the RecyclerView is already in a window, because the attach listener
    // only fires on later attach changes.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(windowAttachListener)
        if (ViewCompat.isAttachedToWindow(recyclerView)) {
            registerEvents()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(windowAttachListener)
    }

    fun `constructor`(context: Context?, mode: Int) {
        this.context = context
        this.mode = mode
    }

    class FavEditEvent(var editMode: Boolean)

    class FavHolder(var binding: PAppCenterFavHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

    // Runs on the main thread, so the full refresh is made where RecyclerView expects it; in
    // MODE_FAV it also changes getItemCount between 1 and data.size.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FavEditEvent) {
        isEdit = event.editMode
        notifyDataSetChanged()
    }

    // MODE_FAV outside edit mode shows only the summary header row at position 0; edit mode or
    // MODE_ALL shows every entry of data.
    override fun getItemCount(): Int {
        return if (isEdit || mode != MODE_FAV) {
            data.size
        } else 1
    }

    private fun isCategory(any: Any?): Boolean {
        return any is ModuleHeader
    }

    // ModuleHeader is checked as a ModuleInfo, so a module is any ModuleInfo that is not a
    // ModuleHeader.
    private fun isModule(any: Any?): Boolean {
        return any is ModuleInfo && any !is ModuleHeader
    }



    // Positions past the end of data give null, which getItemViewType maps to VIEW_TYPE_EMPTY.
    fun getItem(position: Int): Any? {
        return if (position >= data.size) null else data[position]
    }

    override fun getItemViewType(position: Int): Int {
        // In MODE_FAV position 0 is always the summary header, whatever data[0] holds;
        // renderFavHeader therefore counts favourites as data.size - 1.
        if (position == 0 && mode == MODE_FAV) {
            return VIEW_TYPE_FAV_HEADER
        }
        return when (val item = getItem(position)) {
            null -> {
                VIEW_TYPE_EMPTY
            }
            is ModuleHeader -> {
                VIEW_TYPE_CATEGORY
            }
            is ModuleInfo -> {
                VIEW_TYPE_MODULE
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CATEGORY -> {
                val v = LayoutInflater.from(
                    context
                ).inflate(R.layout.view_workplace_app_category, parent, false)
                AppCategoryHolder(v)
            }
            // Empty rows share the module layout and holder so they keep the tile size; their bind
            // only sets a placeholder icon.
            VIEW_TYPE_EMPTY, VIEW_TYPE_MODULE -> {
                val v =
                    LayoutInflater.from(context).inflate(R.layout.view_workplace_app_item, parent, false)
                V5AppModuleHolder(v)
            }
            VIEW_TYPE_FAV_HEADER -> {
                val binding = PAppCenterFavHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                FavHolder(binding)
            }
            else -> {
                val v = LayoutInflater.from(
                    context
                ).inflate(R.layout.view_workplace_app_category, parent, false)
                AppCategoryHolder(v)
            }

        }
    }

    // Casts follow the view type chosen for the same position, so a holder always matches the
    // layout onCreateViewHolder made for that type.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (getItemViewType(position)) {
            VIEW_TYPE_MODULE -> {
                val vh = holder as V5AppModuleHolder
                renderModuleView(vh, position, item as ModuleInfo)
            }
            VIEW_TYPE_CATEGORY -> {
                val vh = holder as AppCategoryHolder
                renderCategoryView(vh, position, item as ModuleHeader)
            }
            VIEW_TYPE_FAV_HEADER -> {
                renderFavHeader(holder as FavHolder, position)
            }
            VIEW_TYPE_EMPTY -> {
                val vh = holder as V5AppModuleHolder
                vh.iconIv.setImageResource(R.drawable.p_app_workplace_empty_placeholder)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payload, or for a row without an item, the full bind runs; only module rows have
        // a partial path.
        if (payloads.isEmpty() || getItem(position) == null) {
            onBindViewHolder(holder, position)
        } else {
            when (holder.itemViewType) {
                VIEW_TYPE_CATEGORY -> onBindViewHolder(holder, position)
                VIEW_TYPE_MODULE -> {
                    // Only the first payload Bundle is read. KEY_COUNT redraws the task badge,
                    // KEY_EDIT redraws the add/delete icons; both can be set in one Bundle.
                    val bundle = payloads[0] as Bundle
                    val item = getItem(position) as ModuleInfo
                    val vh = holder as V5AppModuleHolder
                    // The badge reads the taskCount already on the item: 0 or less hides it, 1 to
                    // 99 shows the number, 120 shows "99+".
                    if (bundle.getBoolean(KEY_COUNT)) {
                        if (item.taskCount > 0) {
                            vh.numTv.visibility = View.VISIBLE
                            if (item.taskCount > 99) {
                                vh.numTv.text = "99+"
                            } else {
                                vh.numTv.text = item.taskCount.toString()
                            }
                        } else {
                            vh.numTv.visibility = View.GONE
                        }
                    }
                    if (bundle.getBoolean(KEY_EDIT)) {
                        refreshModuleAddOrDelIcon(vh, item)
                    }
                }
                else -> onBindViewHolder(holder, position)
            }

        }

    }

    // MODE_ALL offers add only on modules not yet favourite while editing; MODE_FAV offers delete
    // only on deletable modules while editing. The other icon is hidden in each mode, and outside
    // edit mode both are hidden.
    private fun refreshModuleAddOrDelIcon(holder: V5AppModuleHolder, item: ModuleInfo) {
        when (mode) {
            MODE_ALL -> {
                if (!item.isFavorite && isEdit) {
                    holder.addIv.visibility = View.VISIBLE
                } else {
                    holder.addIv.visibility = View.GONE
                }
                holder.delIv.visibility = View.GONE
            }
            MODE_FAV -> {
                if (item.isDeletable && isEdit) {
                    holder.delIv.visibility = View.VISIBLE
                } else {
                    holder.delIv.visibility = View.GONE
                }
                holder.addIv.visibility = View.GONE
            }
        }
    }

    private fun refreshUpdateState(holder: V5AppModuleHolder, item: ModuleInfo) {
        // Download state is left as it is while editing or while the module is busy, so those rows
        // keep their last shown state.
        if (isEdit || item.isBusy) {
            return
        }
        // Modules whose widgetType is 1 never show the download marker or update icon.
        if (item.widgetType == 1) {
            holder.needDownloadView?.visibility = View.GONE
            holder.updateIv?.visibility = View.GONE
            return
        }

        val context = holder.itemView.context
        if (ModuleUIHelper.needDownload(context, item)) {
            holder.needDownloadView?.visibility = View.VISIBLE
        } else {
            holder.needDownloadView?.visibility = View.GONE
        }

        holder.updateIv?.visibility = View.GONE
    }

    // Category rows span every column when the list uses a StaggeredGridLayoutManager; the span is
    // set here because layout params exist only once the view is laid out in the list.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams && isStickyHeader(holder.layoutPosition)) {
            lp.isFullSpan = true
        }
    }

    // Category rows are sticky; the itemCount check keeps out positions outside the visible count,
    // such as in MODE_FAV outside edit mode.
    override fun isStickyHeader(position: Int): Boolean {
        return position < itemCount && getItemViewType(position) == VIEW_TYPE_CATEGORY
    }

    // The sticky header is raised while it floats over the list and lowered when it returns to
    // normal flow; the view is expected to be non-null.
    override fun setupStickyHeaderView(stickyView: View?) {
        ViewCompat.setElevation(stickyView!!, 10f)
    }

    override fun teardownStickyHeaderView(stickyView: View?) {
        ViewCompat.setElevation(stickyView!!, 0f)
    }


    private fun renderCategoryView(holder: AppCategoryHolder, position: Int, item: ModuleHeader) {
        holder.titleTv.text = item.category
        // A null tips value is shown as empty text so a recycled holder does not keep the previous
        // category's tips.
        var tips = item.tips
        if (tips == null) {
            tips = ""
        }
        holder.tipsTv?.text = tips
    }

    @SuppressLint("ClickableViewAccessibility")
    fun renderModuleView(holder: V5AppModuleHolder, position: Int, module: ModuleInfo) {
        // The item view is tagged with the module identifier, and every listener is set again on
        // each bind because holders are recycled.
        holder.itemView.tag = module.identifier
        holder.nameTv.text = module.name
        GlideUtil.loadModuleIcon(holder.iconIv, module.icon)
        refreshModuleAddOrDelIcon(holder, module)
        refreshUpdateState(holder, module)
        // Tapping a tile opens it only outside edit mode; the adapter position is read at click
        // time so it stays right after moves or removals.
        holder.itemView.setOnClickListener {
            if (!isEdit) {
                onItemClick?.onItemClick(holder.itemView, holder.adapterPosition, module)
            }
        }
        holder.delIv.setOnClickListener {
            // savedDisplayType keeps the displayType as it was at click time, so
            // resetDisplayTypeBeforeDone can write it back.
            module.savedDisplayType = module.displayType
            onItemClick?.onItemClick(holder.delIv, holder.adapterPosition, module)
        }
        holder.addIv.setOnClickListener {
            module.savedDisplayType = module.displayType
            onItemClick?.onItemClick(holder.addIv, holder.adapterPosition, module)
        }
        // Returning true consumes the long press so it does not also count as a click.
        holder.itemView.setOnLongClickListener {
            onItemLongClickListener?.onItemLongClick(holder)
            true
        }
        if (module.taskCount > 0) {
            holder.numTv.visibility = View.VISIBLE
            if (module.taskCount > 99) {
                holder.numTv.text = "99+"
            } else {
                holder.numTv.text = module.taskCount.toString()
            }
        } else {
            holder.numTv.visibility = View.GONE
        }
        // ACTION_DOWN is reported to the touch listener, and returning false leaves the event to
        // the click and long-click handling.
        holder.itemView.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    onItemTouchListener?.onItemTouch(holder)
                }
            }
            false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderFavHeader(holder: FavHolder, position: Int) {

        // In edit mode the header hides the favourite summary and controls and shows only
        // commonMsg.
        if (isEdit) {
            holder.binding.favCommon.visibility = View.GONE
            holder.binding.favTitleRl.visibility = View.GONE
            holder.binding.favLayout.visibility = View.GONE
            holder.binding.addButton.visibility = View.GONE
            holder.binding.setLayout.visibility = View.GONE
            holder.binding.commonMsg.visibility = View.VISIBLE
        } else {
            holder.binding.favTitleRl.visibility = View.VISIBLE
            holder.binding.favCommon.visibility = View.VISIBLE
            holder.binding.favLayout.visibility = View.VISIBLE
            holder.binding.commonMsg.visibility = View.GONE
            // The settings button sends a click event with page fields to BundleHandler, then
            // posts FavEditEvent(true), which puts every registered adapter into edit mode.
            holder.binding.setLayout.setOnClickListener {
                val bundle = Bundle().apply {
                    putString("module", "工作台")
                    putString("sub_module", "应用中心")
                    putString("detail_module", "常用应用")
                    putString("page_name", "工作台-应用中心")
                    putString("page_path", "工作台-应用中心")
                    putString("element_content", "常用应用-设置")
                }
                BundleHandler.handleBundle("button_click", bundle)
                EventBus.getDefault().post(FavEditEvent(true))
            }
            holder.binding.addButton.setOnClickListener {
                EventBus.getDefault().post(FavEditEvent(true))
            }
            // data[0] stands for the header row, so size is the number of favourites: data.size 5
            // gives 4. It is also shown in brackets after the title.
            val size = data.size - 1
            val favIvs = listOf(
                holder.binding.favIv1,
                holder.binding.favIv2,
                holder.binding.favIv3,
                holder.binding.favIv4,
                holder.binding.favIv5,
                holder.binding.favIv6,
                holder.binding.favIv7,
                holder.binding.favIv8,
            )
            holder.binding.favCommon.text = "${context?.getString(R.string.p_app_workplace_fav_title)}（$size）"
            // With no favourites all eight slots show placeholders and only the add button is
            // offered.
            if (size <= 0) {
                favIvs.forEach {
                    it.visibility = View.VISIBLE
                    GlideUtil.loadFromResId(it, R.drawable.p_app_workplace_empty_placeholder)
                }
                holder.binding.addButton.visibility = View.VISIBLE
                holder.binding.favLayout.visibility = View.GONE
                holder.binding.setLayout.visibility = View.GONE
                holder.binding.favCount.visibility = View.GONE
            } else if (size <= 8) {
                // Up to eight favourites fill slots in order from data[1]; unused slots are
                // INVISIBLE so the rest keep their places. Example: size 3 loads data[1..3] into
                // the first three slots and hides five.
                favIvs.forEachIndexed { index, imageView ->
                    if (index <= size - 1) {
                        imageView.visibility = View.VISIBLE
                        val avatarUrl = data[index + 1].icon
                        GlideUtil.loadModuleIcon(imageView, avatarUrl)
                    } else {
                        imageView.visibility = View.INVISIBLE
                    }
                }
                holder.binding.addButton.visibility = View.GONE
                holder.binding.favLayout.visibility = View.VISIBLE
                holder.binding.setLayout.visibility = View.VISIBLE
                holder.binding.favCount.visibility = View.GONE
            } else {
                // More than eight favourites fill all slots from data[1..8] and the badge shows
                // the rest: data.size 12 gives size 11 and "+3".
                favIvs.forEachIndexed { index, imageView ->
                    imageView.visibility = View.VISIBLE
                    val avatarUrl = data[index + 1].icon
                    GlideUtil.loadModuleIcon(imageView, avatarUrl)
                }
                holder.binding.favCount.text = "+${size - 8}"
                holder.binding.addButton.visibility = View.GONE
                holder.binding.favLayout.visibility = View.VISIBLE
                holder.binding.setLayout.visibility = View.VISIBLE
                holder.binding.favCount.visibility = View.VISIBLE
            }
        }
    }

    // Category rows and any other type return -1, module and empty rows return 1.
    fun getItemSpanSize(position: Int): Int {
        return if (getItemViewType(position) == VIEW_TYPE_CATEGORY) {
            -1
        } else if (getItemViewType(position) == VIEW_TYPE_MODULE) {
            1
        } else if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            1
        } else -1
    }

    /**
     * 获取全部模块id
     */
    val sort: Array<String>?
        get() {
            val ids = ArrayList<String>()
            for (item in data) {
                if (isModule(item)) {
                    ids.add(item.identifier)
                }
            }
            return ids.toTypedArray()
        }

    // True when the current module list differs from realModuleData in length or at any index,
    // compared by reference, so a reordering counts as a change. In MODE_FAV realModuleData is
    // sorted by seq, so the order in data counts against that sort.
    fun realModuleDataChanged(): Boolean {
        val modules: List<ModuleInfo> = modules?: return true
        if (modules.size != realModuleData.size) return true
        for (i in modules.indices) {
            if (modules[i] !== realModuleData[i]) {
                return true
            }
        }
        return false
    }

    /**
     * 删除模块 + 分组
     */
    @Synchronized
    fun removeModule(position: Int) {
        // Only module rows are removed. When a module is the last one under its header, meaning
        // the row before is a header and the row after is not a module (or is past the end), both
        // rows are removed: header at position 4 and module at 5 removes indices 4 and 5, and the
        // range notice starts at 4.
        val itemViewType = getItemViewType(position)
        if (itemViewType == VIEW_TYPE_MODULE) {
            if (position > 0 && getItemViewType(position + 1) != VIEW_TYPE_MODULE
                && getItemViewType(position - 1) == VIEW_TYPE_CATEGORY
            ) {
                // The same index is removed twice because the module shifts down into the header's
                // slot after the first removal.
                data.removeAt(position - 1)
                data.removeAt(position - 1)
                notifyItemRangeRemoved(position - 1, 2)
            } else {
                data.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    fun setIsEdit(isEdit: Boolean) {
        this.isEdit = isEdit
        val bundle = Bundle()
        // The KEY_EDIT payload lets MODE_ALL redraw only the add/delete icons instead of binding
        // every row again.
        bundle.putBoolean(KEY_EDIT, true)
        // In MODE_FAV itemCount depends on isEdit, so a full refresh is needed there.
        if (mode == MODE_FAV) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeChanged(0, itemCount, bundle)
        }
    }


    fun setData(moduleInfos: List<ModuleInfo?>?) {
        // All three lists are cleared and filled together so they hold the same ModuleInfo
        // instances; a module edited through one list is the same object in the others.
        data.clear()
        realModuleData.clear()
        readData.clear()
        if (moduleInfos != null) {
            for (moduleInfo in moduleInfos) {
                if (moduleInfo != null) {
                    // -1 marks that no displayType has been saved, which resetDisplayType checks
                    // before writing one back.
                    moduleInfo.savedDisplayType = -1
                    data.add(moduleInfo)
                    readData.add(moduleInfo)
                    if (isModule(moduleInfo)) {
                        realModuleData.add(moduleInfo)
                    }
                }
            }
        }
        if (mode == MODE_FAV){
            // Sorted by seq in descending order; data and readData keep the order they were given
            // in.
            realModuleData.sortWith { o1, o2 -> o2.seq - o1.seq }
        }
        notifyDataSetChanged()
    }

    // Writes saved display types back on every list, then restores data from readData. No notify
    // is sent here; a caller that needs the list redrawn must notify the adapter.
    fun resetData() {
        data.clear()
        resetDisplayTypeBeforeDone()
        data.addAll(readData)
    }

    // Only the first module with a matching identifier is refreshed, and only its badge through
    // the KEY_COUNT payload; the badge reads the taskCount already set on that item.
    fun notifyItemTaskCount(identifier: String, taskCount: Int) {
        val size = data.size
        for (i in 0 until size) {
            val item = data[i]
            if (!isModule(item)) {
                continue
            }
            if (TextUtils.equals(item.identifier, identifier)) {
                val bundle = Bundle()
                bundle.putBoolean(KEY_COUNT, true)
                notifyItemChanged(i, bundle)
                return
            }
        }
    }

    // The module is found with indexOf, so it depends on ModuleInfo equality; a module not in data
    // is ignored.
    fun notifyItemChanged(moduleInfo: ModuleInfo?) {
        val index = data.indexOf(moduleInfo)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        onItemClick = onItemClickListener
    }

    // A module is taken out at fromPosition and put back at toPosition in data, then the move is
    // reported so the drag animation matches the data.
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val removeModule = data.removeAt(fromPosition)
        if (isModule(removeModule)) {
            data.add(toPosition, removeModule)
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {

    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, moduleInfo: ModuleInfo?)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(holder: V5AppModuleHolder?)
    }

    interface OnItemTouchListener {
        fun onItemTouch(holder: V5AppModuleHolder?)
    }

    // Every list is reset, because the same module may be reached through data, readData and
    // realModuleData.
    fun resetDisplayTypeBeforeDone() {
        for (d in data) {
            resetDisplayType(d)
        }
        for (d in readData) {
            resetDisplayType(d)
        }
        for (d in realModuleData) {
            resetDisplayType(d)
        }
    }

    // Writes the displayType saved by an add or delete click back to the module, then clears the
    // saved value to -1 so a second reset changes nothing.
    private fun resetDisplayType(data: ModuleInfo) {
        if (data.savedDisplayType != -1) {
            data.displayType = data.savedDisplayType
        }
        data.savedDisplayType = -1
    }

}
