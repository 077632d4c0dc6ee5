package com.drarezo.sticker.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemTouchCallback(private val adapter: ItemMoveListener) : ItemTouchHelper.Callback() {
    /**
     * 设置滑动类型标记
     *
     * @param recyclerView
     * @param viewHolder
     * @return 返回一个整数类型的标识，用于判断Item那种移动行为是允许的
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only vertical drag is allowed. Swipe flags are 0, so items cannot be swiped away.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    /**
     * 拖动item逻辑就在这里进行处理
     * while item is HOLD and moved
     * @param recyclerView
     * @param source
     * @param target
     * @return true if moved opearation is allow,otherwise return false
     */
    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // The listener's result tells ItemTouchHelper whether the move happened.
        if (adapter.onItemMove(source.adapterPosition, target.adapterPosition)) {
            return true
        }
        return false
    }

    /**
     * 侧滑删除
     *
     * @param viewHolder
     * @param i
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        adapter.onItemDismiss(viewHolder.adapterPosition)
    }

    /**
     * 是否允许长按拖拽
     */
    override fun isLongPressDragEnabled(): Boolean {
        // Long press does not start a drag, so drags must be started explicitly through
        // ItemTouchHelper.startDrag.
        return false
    }

}
