/*
 * Wraps another RecyclerView adapter and adds an optional header at position 0, an optional footer
 * at the last position, and an empty placeholder shown in place of the list when the wrapped
 * adapter has no items. Positions are shifted by headerCount in both directions. Change notices
 * from the wrapped adapter are forwarded with the offset added, while binding and view-type
 * lookups subtract it before delegating. The three extra rows use negative view types and plain
 * LineViewHolder instances, so the wrapped adapter never creates or binds them. The data observer
 * is registered at construction, dropped on detach and added again on the next attach.
 */
package com.drarezo.session.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapAdapter<VH : RecyclerView.ViewHolder>(private var listAdapter: RecyclerView.Adapter<VH>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        val TAG: String = WrapAdapter::class.java.simpleName
        /**
         * getItemViewType, onCreateViewHolder and the grid span lookup all test for these types to
         * tell the extra rows from wrapped items.
         */
        const val TYPE_HEADER = -2
        const val TYPE_FOOTER = -3
        const val TYPE_EMPTY = -1
    }

    private var headerView: View? = null

    private var footerView: View? = null

    private var emptyView: View? = null
    private var isShowFooterView: Boolean = false
    private var recyclerView: RecyclerView? = null
    private var observerRegistered: Boolean = false

    /**
     * Relays the wrapped adapter's change events to this adapter's observers, adding headerCount
     * so the positions line up with the shifted list.
     */
    val observer: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            this@WrapAdapter.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            this@WrapAdapter.notifyItemRangeChanged(positionStart + headerCount, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            this@WrapAdapter.notifyItemRangeInserted(positionStart + headerCount, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            this@WrapAdapter.notifyItemMoved(fromPosition + headerCount, toPosition + headerCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            this@WrapAdapter.notifyItemRangeRemoved(positionStart + headerCount, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            this@WrapAdapter.notifyItemRangeChanged(positionStart + headerCount, itemCount, payload)
        }
    }

    init {
        listAdapter.registerAdapterDataObserver(observer)
        observerRegistered = true
    }

    /**
     * Either 0 or 1, since only one header view can be set; every position translation adds or
     * subtracts this value.
     */
    val headerCount: Int
        get() = if (headerView != null) 1 else 0

    /**
     * Example: with a header, a shown footer and 3 list items the count is 5. With an empty list
     * and an empty view, the list part counts as 1, so the same setup gives 3.
     */
    override fun getItemCount(): Int {
        var itemCount = listAdapter.itemCount
        if (isEmpty() && emptyView != null) {
            itemCount = 1
        }
        if (headerView != null) {
            itemCount++
        }
        if (footerView != null && isShowFooterView) {
            itemCount++
        }
        return itemCount
    }

    // 负责创建ViewHolder的示例
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Extra rows wrap the stored View directly, and any other type is created by the wrapped
        // adapter.
        if (viewType == TYPE_EMPTY && emptyView != null) {
            return LineViewHolder(emptyView!!)
        } else if (viewType == TYPE_HEADER && headerView != null) {
            return LineViewHolder(headerView!!)
        } else if (viewType == TYPE_FOOTER && footerView != null) {
            return LineViewHolder(footerView!!)
        }
        return listAdapter.onCreateViewHolder(parent, viewType)
    }

    /*
     * 负责绑定ViewHolde数据
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row is sized to fill the RecyclerView height left under the header, so the
        // adapter must already be attached. Every other row gets a wrap-content height.
        if (getItemViewType(position) == TYPE_EMPTY) {
            holder.itemView.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (recyclerView!!.height - (headerView?.height ?: 0)))
        } else {
            holder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        // Only holders from the wrapped adapter are bound, with the header offset removed from the
        // position.
        if (holder is LineViewHolder) { // header和footer不设置数据
        } else {
            (listAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
                .onBindViewHolder(holder, if (headerView != null) position - 1 else position)
        }
    }

    /*
     *返回不同位置上的类型
     * @param position
     */
    override fun getItemViewType(position: Int): Int {
        // The checks run in this order: header, then footer, then empty. For example, with a
        // header and 3 items, positions 1 to 3 map to wrapped indices 0 to 2. With an empty list,
        // the position between the header and the footer is the empty row.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER
        }
        if (position == itemCount - 1 && isShowFooterView && footerView != null) {
            return TYPE_FOOTER
        }
        if (isEmpty() && emptyView != null) {
            return TYPE_EMPTY
        }
        val index = if (headerView != null) position - 1 else position
        return listAdapter.getItemViewType(index)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Registers the observer again when the adapter is reattached after
        // onDetachedFromRecyclerView removed it.
        if (!observerRegistered) {
            listAdapter.registerAdapterDataObserver(observer)
            observerRegistered = true
        }
        val layoutManager = recyclerView.layoutManager
        // On a grid, header, empty and footer rows span the full row. Other positions keep the
        // span from any lookup set earlier, or 1 if none was set.
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            val originalSizeLookup: GridLayoutManager.SpanSizeLookup? = gridLayoutManager.spanSizeLookup
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemViewType = getItemViewType(position)
                    if (TYPE_HEADER == itemViewType || TYPE_EMPTY == itemViewType || TYPE_FOOTER == itemViewType) {
                        return gridLayoutManager.spanCount
                    } else {
                        return originalSizeLookup?.getSpanSize(position) ?: 1
                    }
                }
            }
        }
    }

    fun isEmpty(): Boolean {
        return listAdapter == null || listAdapter.itemCount == 0
    }

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    fun setFooterView(footerView: View?) {
        this.footerView = footerView
    }

    fun setIfShowFooterView(isShowFooterView: Boolean) {
        this.isShowFooterView = isShowFooterView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Unregistering here stops the wrapped adapter from holding this wrapper while it is off
        // screen. The flag keeps register and unregister paired.
        if (observerRegistered) {
            listAdapter.unregisterAdapterDataObserver(observer)
            observerRegistered = false
        }
        this.recyclerView = null
    }

    class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
