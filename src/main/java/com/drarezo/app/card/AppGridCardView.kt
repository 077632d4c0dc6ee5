/*
 * Shows app modules as a four-column grid, with an empty-state view in place of the grid when the
 * list is empty and an "add" footer item after the modules. AppGridCardView builds the views in
 * onCreateView and passes every list operation on to its nested AppGridAdapter, which owns the
 * module list and sends the matching RecyclerView notifications. An observer registered on that
 * adapter listens to those notifications and switches between the grid and the empty view. A tap
 * hands the module to ModuleUIHelper, a long press either pins a shortcut or offers the app store,
 * and the empty view, the footer and that dialog all open V5AppStoreActivity.
 */
package com.drarezo.app.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.app.activity.V5AppStoreActivity
import com.drarezo.base.LifecycleProvider
import com.drarezo.start.bean.ShortcutHelper
import com.drarezo.util.BuildConfigHelper
import com.branoro.adapter.FooterAdapter
import com.branoro.bean.ModuleUIHelper
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.connect.databinding.ViewWorkplaceAppItemBinding
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.model.ModuleInfo

class AppGridCardView(provider: LifecycleProvider, module: ModuleInfo) : AbsCardView(provider, module), DataSet<ModuleInfo> {

    /**
     * The adapter is created with the card, so setData or addData calls made before onCreateView
     * still reach the list and show once the grid is attached.
     */
    private var mAppGridAdapter = com.drarezo.app.card.AppGridCardView.AppGridAdapter()

    /**
     * Compares position by position, so a size mismatch or the same modules in another order
     * counts as different: [A,B] against [B,A] returns false at i = 0. Only identifier, buildNo,
     * oldBuildNo, name and seq are checked, so a change limited to another field, such as icon or
     * taskCount, reads as the same.
     */
    override fun areItemsTheSame(data: ArrayList<ModuleInfo>): Boolean {
        if (mAppGridAdapter.moduleList.size != data.size) return false
        for (i in 0 until mAppGridAdapter.moduleList.size) {
            if (mAppGridAdapter.moduleList[i].identifier != data[i].identifier) return false
            if (mAppGridAdapter.moduleList[i].buildNo != data[i].buildNo) return false
            if (mAppGridAdapter.moduleList[i].oldBuildNo != data[i].oldBuildNo) return false
            if (mAppGridAdapter.moduleList[i].name != data[i].name) return false
            if (mAppGridAdapter.moduleList[i].seq != data[i].seq) return false
        }
        return true
    }
    /**
     * Returns the adapter's own list object, so a caller that mutates it changes the grid's
     * contents without any notification.
     */
    override val data: ArrayList<ModuleInfo> get() {
        return mAppGridAdapter.moduleList
    }
    override val view: View? get() {
        return container
    }

    /**
     * Swaps in the list and redraws every row only when areItemsTheSame finds a difference; the
     * list is stored as given, not copied.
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
        // The layout is inflated straight into the FrameLayout, which is why grid and empty_view
        // are looked up inside container.
        View.inflate(provider.context, R.layout.p_app_layout_app_grid, container)
        val grid = container?.findViewById<RecyclerView>(R.id.grid)
        val emptyView = container?.findViewById<ConstraintLayout>(R.id.empty_view)
        // With nested scrolling off, the enclosing scrolling parent moves the grid rather than the
        // grid scrolling on its own.
        grid?.isNestedScrollingEnabled = false
        grid?.layoutManager = GridLayoutManager(provider.context, COLUMN_COUNT)
        // Show the empty view instead of the grid while there are no apps
        val observer =
            object : RecyclerView.AdapterDataObserver() {
                // notifyDataSetChanged, inserts and removes all end here; range-changed
                // notifications such as badge updates are not overridden because they cannot
                // change the count.
                override fun onChanged() {
                    if (mAppGridAdapter.itemCount > 0) {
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
        // Run once by hand before registering, so the starting visibility matches data that
        // setData or addData may have supplied before the view existed.
        observer.onChanged()
        // Registered on the inner grid adapter rather than the footer wrapper, so itemCount counts
        // modules only and the footer item alone never keeps the grid visible.
        mAppGridAdapter.registerAdapterDataObserver(observer)
        mAppGridAdapter.setOnItemClickListener { holder, module, position ->
            val c = container!!.context
            // A tap is handled only when the container's context is a FragmentActivity; otherwise
            // it does nothing.
            if (c is FragmentActivity) {
                ModuleUIHelper.handleModuleClick(c, module)
            }
        }
        // Long press pins a shortcut when supported, otherwise offers to open the app store
        mAppGridAdapter.setOnItemLongClickListener { holder, module, position ->
            val view: View? = holder.binding.iconIv
            // The icon view is passed to the shortcut pinning call; when shortcuts are off, a
            // dialog is shown instead, and its positive button goes through emptyView's click to
            // open the app store. The lambda returns true in every case, so the long press is
            // always consumed.
            if (view != null) {
                if (BuildConfigHelper.fShortCut()) {
                    ShortcutHelper.pinShortcutCompat(provider.context, module, view, null)
                } else {
                    if (container!!.context is FragmentActivity) {
                        val alertDialog = AlertDialog.Builder(container!!.context)
                            .setTitle(R.string.p_app_warm_tips)
                            .setMessage(R.string.p_app_workplace_to_edit_tips)
                            .setPositiveButton(R.string.p_app_go) { dialog, which -> emptyView?.performClick() }
                            .setNegativeButton(us.zoom.core.R.string.cancel, null).create()
                        val dialog: McDialogFragment = McDialogFragment.newInstance(alertDialog)
                        dialog.show((container!!.context as FragmentActivity).supportFragmentManager)
                    }
                }
            }
            true
        }
        if (grid != null) {
            // The footer adapter wraps the grid adapter and appends the add item; its click, like
            // the dialog's positive button, calls emptyView.performClick, so all three entry
            // points share the listener set below.
            val footerAdapter = FooterAdapter(R.layout.view_adapter_app_grid_add_v5, mAppGridAdapter)
            footerAdapter.setOnItemClickListener2 { emptyView?.performClick() }
            grid.adapter = footerAdapter
        }
        emptyView?.setOnClickListener {
            V5AppStoreActivity.start(provider.context, true)
        }
        // container was assigned above, so it is non-null here, and the view getter returns this
        // same object.
        return container!!
    }

    override fun onViewCreated() {
        // A full rebind also reaches the observer's onChanged, so the empty-state check runs again
        // after creation.
        mAppGridAdapter.notifyDataSetChanged()
    }

    override fun setData(list: ArrayList<ModuleInfo>) {
        mAppGridAdapter.setData(list)
    }

    override fun updateBadge(map: Map<String, Int>) {
        mAppGridAdapter.updateBadge(map)
    }

    override fun updateModule(module: ModuleInfo, payload: MutableList<Any>?) {
        mAppGridAdapter.updateModule(module, payload)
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

    override fun visible() = true


    /**
     * Each mutating method pairs its list change with the narrowest matching notification, which
     * also keeps the card's empty-state observer in step.
     */
    class AppGridAdapter : RecyclerView.Adapter<com.drarezo.app.card.AppGridCardView.AppGridHolder>(), DataSet<ModuleInfo> {
        internal var moduleList = ArrayList<ModuleInfo>()
        private var onItemClickListener: ((AppGridHolder, ModuleInfo, Int) -> Unit)? = null
        private var onItemLongClickListener: ((AppGridHolder, ModuleInfo, Int) -> Boolean)? = null

        override fun getItemCount(): Int {
            return moduleList.size
        }

        fun setOnItemClickListener(action: ((AppGridHolder, ModuleInfo, Int) -> Unit)?) {
            onItemClickListener = action
        }

        fun setOnItemLongClickListener(action: ((AppGridHolder, ModuleInfo, Int) -> Boolean)?) {
            onItemLongClickListener = action
        }

        override fun setData(list: ArrayList<ModuleInfo>) {
            moduleList = list
            notifyDataSetChanged()
        }

        /**
         * Only modules whose identifier appears in the map get a new taskCount; the rest keep
         * theirs. With map {"a" to 3}, module "a" goes from 0 to 3 and module "b" is unchanged.
         * Every row is then rebound with PAYLOAD_BADGE, which updates only the badge.
         */
        override fun updateBadge(map: Map<String, Int>) {
            for (it in moduleList) {
                val i = map[it.identifier]
                it.taskCount = i ?: it.taskCount
            }
            notifyItemRangeChanged(0, moduleList.size, PAYLOAD_BADGE)
        }


        /**
         * Finds the first entry equal to module, overwrites that slot and rebinds the row fully; a
         * module not in the list is ignored.
         */
        override fun updateModule(module: ModuleInfo, payload: MutableList<Any>?) {
            val index = moduleList.indexOf(module)
            if (index > -1) {
                moduleList.set(index, module)
                notifyItemChanged(index)
            }
        }

        override fun addData(list: MutableList<out ModuleInfo>) {
            // Captures the old size as the first new position: with 3 modules and 2 added, it
            // notifies an insert at position 3 of 2 items.
            val insertIndex = moduleList.size
            moduleList.addAll(list)
            notifyItemRangeInserted(insertIndex, list.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.drarezo.app.card.AppGridCardView.AppGridHolder {
            val binding = ViewWorkplaceAppItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return com.drarezo.app.card.AppGridCardView.AppGridHolder(binding)
        }

        override fun removeData(item: ModuleInfo) {
            // The index is taken before removal so the notification names the slot that
            // remove(item) empties, the first equal element.
            val index = moduleList.indexOf(item)
            if (index > -1) {
                moduleList.remove(item)
                notifyItemRemoved(index)
            }
        }

        override fun onBindViewHolder(holder: com.drarezo.app.card.AppGridCardView.AppGridHolder, position: Int) {
            val item: ModuleInfo = moduleList[position]
            // The click listeners read adapterPosition when tapped rather than capturing position,
            // so a row shifted by later inserts or removes reports its current module;
            // NO_POSITION, as for a row being removed, is ignored.
            holder.itemView.tag = item.identifier
            holder.binding.nameTv.text = item.name
            GlideUtil.loadModuleIcon(holder.binding.iconIv, item.icon)
            holder.itemView.setOnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (null != onItemClickListener) {
                    onItemClickListener!!.invoke(holder, moduleList[holder.adapterPosition], holder.adapterPosition)
                }
            }

            holder.itemView.setOnLongClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                if (null != onItemLongClickListener) {
                    return@setOnLongClickListener onItemLongClickListener!!(holder, moduleList[holder.adapterPosition], holder.adapterPosition) == true
                }
                false
            }
            // The badge appears only for a positive count; zero or a negative count hides it.
            if (item.taskCount > 0) {
                holder.binding.numTv.visibility = View.VISIBLE
                holder.binding.numTv.text = item.taskCount.toString()
            } else {
                holder.binding.numTv.visibility = View.GONE
            }
        }

        override fun onBindViewHolder(holder: com.drarezo.app.card.AppGridCardView.AppGridHolder, position: Int, payloads: List<Any?>) {
            // An empty payload list means a full bind. Otherwise only payloads[0] is checked:
            // PAYLOAD_BADGE refreshes numTv and leaves the name, icon and listeners as they were,
            // and any other payload changes nothing.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                val item: ModuleInfo = moduleList[position]
                if (payloads[0] == PAYLOAD_BADGE) {
                    if (item.taskCount > 0) {
                        holder.binding.numTv.visibility = View.VISIBLE
                        holder.binding.numTv.text = item.taskCount.toString()
                    } else {
                        holder.binding.numTv.visibility = View.GONE
                    }
                }
            }
        }

        override fun addData(item: ModuleInfo) {
            val insertIndex = moduleList.size
            moduleList.add(item)
            // The new item goes at the end, so its position is the size before the add.
            notifyItemInserted(insertIndex)
        }


        companion object {
            private const val PAYLOAD_BADGE = 1
        }
    }

    /**
     * Keeps the view binding so the adapter can reach nameTv, iconIv and numTv directly.
     */
    class AppGridHolder(var binding: ViewWorkplaceAppItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot())

    companion object {
        private const val COLUMN_COUNT = 4
    }
}
