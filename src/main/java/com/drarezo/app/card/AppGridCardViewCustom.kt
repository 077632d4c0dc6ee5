/*
 * Shows a card with a four-column grid of modules. An inner RecyclerView adapter owns the module
 * list. onCreateView builds the layout, picks the adapter setup and wires the click handlers.
 * After that, onBind and the DataSet methods push data into the adapter, which notifies the grid.
 * When isTagConfig is nonzero, the grid gets an add-app footer, an empty-state view and long-press
 * shortcut options. One of those options removes a module by sending the remaining order to the
 * server first. Badge counts refresh through a payload, so only the count view is rebound.
 */
package com.drarezo.app.card

import app.bundle.BundleHandler
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.goertek.im.R
import com.drarezo.app.activity.ModuleDetailActivity
import com.drarezo.app.activity.V5AppCenterActivity
import com.drarezo.base.LifecycleProvider
import com.drarezo.http.result.Result
import com.drarezo.start.bean.ShortcutHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.branoro.adapter.FooterAdapter
import com.branoro.bean.ModuleUIHelper
import com.branoro.connect.databinding.ViewWorkplaceAppItemBinding
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.WidgetCard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * isTagConfig picks the mode. Zero takes the title from widgetCard and always shows the grid. Any
 * other value adds the footer, empty state and shortcut long press.
 */
class AppGridCardViewCustom(provider: LifecycleProvider, module: ModuleInfo, private val widgetCard: WidgetCard, private var isTagConfig: Int): AbsCardView(provider, module), DataSet<ModuleInfo> {
    /**
     * The adapter holds the only module list. The data getter and onBind read and replace that
     * list by reference, not as a copy.
     */
    private var mAppGridAdapter = AppGridAdapter()

    /**
     * Returns true only if both lists have the same size and every index matches on identifier,
     * buildNo, oldBuildNo, name and seq, checked in that order. The same modules in a different
     * order count as different, because items are compared index by index. taskCount is not
     * compared, so a badge change alone does not trigger a rebind. Two empty lists compare as the
     * same.
     */
    override fun areItemsTheSame(data: ArrayList<ModuleInfo>): Boolean {
        var same = mAppGridAdapter.moduleList.size == data.size

        if (same) {
            for (i in 0 until mAppGridAdapter.moduleList.size) {
                if (mAppGridAdapter.moduleList[i].identifier != (data[i].identifier)) {
                    return false
                } else {
                    if (mAppGridAdapter.moduleList[i].buildNo != (data[i].buildNo)) {
                        return false
                    } else {
                        if (mAppGridAdapter.moduleList[i].oldBuildNo != (data[i].oldBuildNo)) {
                            return false
                        } else {
                            if (mAppGridAdapter.moduleList[i].name != (data[i].name)) {
                                return false
                            } else {
                                if (mAppGridAdapter.moduleList[i].seq != (data[i].seq)) {
                                    return false
                                }
                            }
                        }
                    }
                }
            }
        }

        return same
    }

    /**
     * Returns the adapter's live list, so changing it changes the grid's backing data without any
     * notification.
     */
    override val data: ArrayList<ModuleInfo> get() {
        return mAppGridAdapter.moduleList
    }

    /**
     * Stays null until onCreateView assigns container.
     */
    override val view: View? get() {
        return container
    }

    /**
     * Swaps in the caller's list and fully refreshes only when areItemsTheSame reports a
     * difference. This avoids redrawing when the same data is bound again.
     */
    override fun onBind(data: ArrayList<ModuleInfo>) {
        if (!areItemsTheSame(data)) {
            mAppGridAdapter.moduleList = data
            mAppGridAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        container = FrameLayout(provider.context)
        View.inflate(provider.context, R.layout.p_app_layout_app_grid_new, container)
        val grid: RecyclerView? = container?.findViewById(R.id.grid)
        val title: TextView? = container?.findViewById(R.id.app_grid_title)
        val addApp: TextView? = container?.findViewById(R.id.add_app)
        val textAll: TextView? = container?.findViewById(R.id.app_grid_all)
        val mIcon: ImageView? = container?.findViewById(R.id.app_work_place_icon_img)
        val emptyView:ConstraintLayout? = container?.findViewById(R.id.empty_view)
        // Turning off nested scrolling lets the grid scroll with its parent instead of on its own.
        grid?.isNestedScrollingEnabled = false
        grid?.layoutManager = GridLayoutManager(provider.context, COLUMN_COUNT)
        // In mode zero the icon is hidden, yet Glide still loads it, with a fallback drawable on
        // error.
        if (isTagConfig == 0 ){
            title?.text = widgetCard.name
            mIcon?.apply {
                visibility = View.GONE
                Glide.with(provider.context).load(widgetCard.icon)
                    .error(R.drawable.app_work_place_icon).into(this)
            }

        }
        // Logs an analytics event and then reuses addApp's click handler. That handler is attached
        // further down, before any user click can happen.
        textAll?.setOnClickListener {
            val mapExpose = Bundle()
            mapExpose.putString("module", "工作台")
            mapExpose.putString("sub_module", "应用中心")
            mapExpose.putString("page_name", "工作台-应用中心")
            mapExpose.putString("page_path", "工作台-应用中心")
            mapExpose.putString("element_content", "应用中心入口")
            BundleHandler.handleBundle("button_click", mapExpose)
            addApp?.performClick()
        }
        // Switches between the empty view and the grid. For example, with isTagConfig 1 and zero
        // items, the empty view shows and the grid hides. Range-changed events are not overridden,
        // so they do not re-evaluate this.
        val adapterDataObserver : RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                if (mAppGridAdapter.itemCount > 0 || isTagConfig == 0) {
                    emptyView?.visibility = View.GONE
                    grid?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.VISIBLE
                    grid?.visibility = View.GONE
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }

        }
        // Called once by hand so the initial state matches the still-empty adapter before any data
        // arrives. It is registered on the inner adapter, so the footer item never counts toward
        // itemCount.
        adapterDataObserver.onChanged()
        mAppGridAdapter.registerAdapterDataObserver(adapterDataObserver)
        // Opens the module only when the container's context is a FragmentActivity; otherwise the
        // click does nothing. The lambda must return Unit.
        mAppGridAdapter.setOnItemClickListener { holder, module1, position ->
            val context = container!!.context
            if (context is FragmentActivity) {
                ModuleUIHelper.handleModuleClick(context, module1)
            }
            Unit
        }
        // Always returns true, so the long press is consumed even when the shortcut flag is off or
        // the mode is zero.
        mAppGridAdapter.setOnItemLongClickListener { holder, module12, integer ->
            if (BuildConfigHelper.fShortCut() && isTagConfig != 0) {

                val iconIv : View? = holder.binding.iconIv
                iconIv?.let {
                    ShortcutHelper.pinShortcutCompat(
                        provider.context,
                        module12, it,
                        object : ShortcutHelper.Companion.OptionCallback {
                            override fun add() {
                                ShortcutHelper.requestAddShortcut(provider.context, module12)
                            }

                            override fun detail() {
                                ModuleDetailActivity.start(provider.context, module12)
                            }

                            override fun removeSort() {
                                // Removes this module from the sorted list through the server,
                                // using the adapter's current list as the source order.
                                removeItem(mAppGridAdapter.moduleList, module12);
                            }
                        })
                }
            }
            true
        }
        // A nonzero mode wraps the grid adapter in a FooterAdapter with an add tile. That tile
        // logs its own analytics event and then triggers addApp, just like the "all" link does.
        if (isTagConfig != 0) {
            if (grid != null) {
                val adapter = FooterAdapter(
                    R.layout.view_adapter_app_grid_add_new,
                    mAppGridAdapter
                )
                adapter.setOnItemClickListener2(object : FooterAdapter.OnItemClickListener {
                    override fun onItemClick(v: View?) {
                        val mapExpose = Bundle()
                        mapExpose.putString("module", "工作台")
                        mapExpose.putString("sub_module", "应用中心")
                        mapExpose.putString("page_name", "工作台-应用中心")
                        mapExpose.putString("page_path", "工作台-应用中心")
                        mapExpose.putString("element_content", "全部")
                        BundleHandler.handleBundle("button_click", mapExpose)
                        addApp?.performClick()
                    }
                })
                grid.adapter = adapter
            }
        } else {
            grid?.adapter = (mAppGridAdapter)
        }
        // Both the "all" link and the footer tile end up here, which opens the app center.
        addApp?.setOnClickListener {
            val context = container?.context
            if (context != null) {
                V5AppCenterActivity.start(context)
            }
        }
        // Safe to force-unwrap here, because container was assigned at the start of this method.
        return container!!
    }
    override fun onViewCreated() {
        mAppGridAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the new order from newModules, skipping every entry whose identifier equals
     * moveModule's. For example, [a,b,c] with b removed sends updateSort(a,c). The request runs on
     * the IO thread, is bound to the provider's lifecycle, and delivers its result on the main
     * thread. On success it refreshes widget info and removes the item locally. On a failed result
     * or an error it only shows a toast, and the local list stays unchanged.
     */
    fun removeItem(
        newModules: List<ModuleInfo>,
        moveModule: ModuleInfo
    ) {
        val moduleIndex =
            ArrayList<String>()
        val moveModuleTargetId = moveModule.identifier
        for (target in newModules) {
            if (!TextUtils.equals(moveModuleTargetId, target.identifier)) {
                moduleIndex.add(target.identifier)
            }
        }
        MapSDK.provideMapRestClient(
            provider.context
        ).updateSort(
            *moduleIndex.toTypedArray()
        )
        .subscribeOn(Schedulers.io())
        .compose(provider.bindToLifecycle<Result<*>>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { result ->
            if (result.isSuccess) {
                ModuleBean.getInstance(provider.context)
                    .getWidgetsWithCardInfo()
                mAppGridAdapter.removeData(moveModule)
            } else {
                ToastUtils.showShort(
                    provider.context,
                    provider.context.getString(R.string.p_msg_todo_delete_todo_failed)
                )
            }
        }, Consumer<Throwable> {
            ToastUtils.showShort(
                provider.context,
                provider.context.getString(R.string.p_msg_todo_delete_todo_failed)
            )
        })
    }

    /**
     * This and the following DataSet overrides simply delegate to the adapter. setData replaces
     * the list reference and redraws everything.
     */
    override fun setData(list: ArrayList<ModuleInfo>) {
        mAppGridAdapter.setData(list)
    }

    override fun updateBadge(map: Map<String, Int>) {
        mAppGridAdapter.updateBadge(map)
    }

    override fun updateModule(module: ModuleInfo, list: MutableList<Any>?) {
        mAppGridAdapter.updateModule(module, list)
    }

    override fun addData(list: MutableList<out ModuleInfo>) {
        mAppGridAdapter.addData(list)
    }

    override fun removeData(item: ModuleInfo) {
        mAppGridAdapter.removeData(item)
    }

    override fun addData(item: ModuleInfo) {
        mAppGridAdapter.addData(item)
    }

    override fun onDestroy() {

    }

    /**
     * The card always reports itself as visible.
     */
    override fun visible(): Boolean {
        return true
    }


    /**
     * Keeps the generated binding so onBindViewHolder and the long-press handler can reach the
     * icon, name and badge views directly.
     */
    class AppGridHolder(var binding: ViewWorkplaceAppItemBinding) : RecyclerView.ViewHolder(binding.root)

    class AppGridAdapter : RecyclerView.Adapter<AppGridHolder>(), DataSet<ModuleInfo> {

        /**
         * Internal so the outer card can read it and swap it in onBind. It is always replaced by
         * reference.
         */
        internal var moduleList = ArrayList<ModuleInfo>()

        /**
         * A null listener means taps are ignored, and a long press returns false.
         */
        private var mOnItemClickListener: ((AppGridHolder, ModuleInfo, Int) -> Unit)? = null
        private var mOnItemLongClickListener: ((AppGridHolder, ModuleInfo, Int) -> Boolean)? = null

        override fun getItemCount(): Int {
            return moduleList.size
        }

        override fun setData(list: ArrayList<ModuleInfo>) {
            moduleList = list
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(onItemClickListener: ((AppGridHolder, ModuleInfo, Int) -> Unit)?) {
            mOnItemClickListener = onItemClickListener
        }

        fun setOnItemLongClickListener(onItemLongClickListener: ((AppGridHolder, ModuleInfo, Int) -> Boolean)?) {
            mOnItemLongClickListener = onItemLongClickListener
        }

        /**
         * Modules missing from the map keep their old count. For example, {a:5} sets a to 5 and
         * leaves b alone. Every row is notified with the badge payload, so only the count view is
         * rebound.
         */
        override fun updateBadge(map: Map<String, Int>) {
            for (module in moduleList) {
                val t = map[module.identifier]
                module.taskCount = t ?: module.taskCount
            }
            notifyItemRangeChanged(0, moduleList.size, PAYLOAD_BADGE)
        }

        /**
         * The position is found through ModuleInfo equality. A module not in the list is ignored,
         * and the list argument is not read.
         */
        override fun updateModule(module: ModuleInfo, list: MutableList<Any>?) {
            val indexOf = moduleList.indexOf(module)
            if (indexOf > -1) {
                moduleList[indexOf] = module
                notifyItemChanged(indexOf)
            }
        }

        /**
         * Notifies from the old size. For example, adding 2 items to 3 notifies an insertion at 3
         * with a count of 2.
         */
        override fun addData(list: MutableList<out ModuleInfo>) {
            val position = moduleList.size
            moduleList.addAll(list)
            notifyItemRangeInserted(position, list.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppGridHolder {
            val inflate = ViewWorkplaceAppItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )


            return AppGridHolder(inflate)
        }

        /**
         * The index is taken before removal so the removal notice points at the right position.
         * Both indexOf and remove act on the first equal element.
         */
        override fun removeData(item: ModuleInfo) {
            val index = moduleList.indexOf(item)
            if (index > -1) {
                moduleList.remove(item)
                notifyItemRemoved(index)
            }
        }

        /**
         * Only the first payload is inspected. The badge payload updates numTv alone, any other
         * payload changes nothing, and an empty payload list falls through to a full bind.
         */
        override fun onBindViewHolder(
            holder: AppGridHolder,
            position: Int,
            payloads: MutableList<Any?>
        ) {
            if (payloads.isNotEmpty()) {
                val module = moduleList[position]
                if (payloads[0] == PAYLOAD_BADGE) {
                    if (module.taskCount > 0) {
                        holder.binding.numTv.visibility = View.VISIBLE
                        val content =
                            if (module.taskCount > 99) "99+" else module.taskCount.toString()
                        holder.binding.numTv.text = content
                    } else {
                        holder.binding.numTv.visibility = View.GONE
                    }
                }
            } else {
                onBindViewHolder(holder, position)
            }
        }

        override fun addData(item: ModuleInfo) {
            val position = moduleList.size
            moduleList.add(item)
            notifyItemInserted(position)
        }

        override fun onBindViewHolder(holder: AppGridHolder, position: Int) {
            // Guards against a position past the list's end.
            if (moduleList.size > position) {
                val module = moduleList[position]
                holder.itemView.tag = module.identifier

                holder.binding.nameTv.text = (module.name)
                GlideUtil.loadModuleIcon(holder.binding.iconIv, module.icon)

                // Listeners are attached on every bind and read adapterPosition at click time, not
                // the bound position. This way a row that moved resolves to its current module,
                // and a row pending removal (NO_POSITION) is ignored.
                holder.itemView.setOnClickListener {
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    mOnItemClickListener?.invoke(
                        holder,
                        moduleList[holder.adapterPosition],
                        holder.adapterPosition
                    )
                }
                // Falls back to false when no listener is set, so the view does not consume the
                // long press.
                holder.itemView.setOnLongClickListener {
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                    mOnItemLongClickListener?.invoke(
                        holder,
                        moduleList[holder.adapterPosition],
                        holder.adapterPosition
                    )?:false
                }
                if (module.taskCount > 0) {
                    holder.binding.numTv.visibility = View.VISIBLE
                    val content = if (module.taskCount > 99) "99+" else module.taskCount.toString()
                    holder.binding.numTv.text = (content)
                } else {
                    holder.binding.numTv.visibility = View.GONE
                }
            }
        }

        companion object {
            /**
             * Marks a partial rebind that touches only the badge.
             */
            private const val PAYLOAD_BADGE = 1
        }
    }

    companion object {
        /**
         * Four columns per grid row.
         */
        private const val COLUMN_COUNT = 4
    }
}
