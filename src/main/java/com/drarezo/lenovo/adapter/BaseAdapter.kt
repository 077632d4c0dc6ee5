/*
 * Holds the shared parts of the transmission-list adapters: a callback interface for item actions,
 * view holders for ongoing and finished transfer rows and for three kinds of header, and view-type
 * constants. Each holder looks up its child views once in init, so binding code can use the fields
 * directly.
 */
package com.drarezo.lenovo.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.goertek.im.R
import com.drarezo.lenovo.model.TransmissionWrap
import com.drarezo.lenovo.utils.CircleProgress

/**
 * Declares no abstract members of its own. Subclasses must still supply the item count, holder
 * creation and binding inherited from RecyclerView.Adapter.
 */
abstract class BaseAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Single-item callbacks take a nullable wrap, except onClickDoneItem, which requires a
     * non-null one; bulk callbacks take lists.
     */
    interface OnItemOperationClickListener {
        //点击完成文件
        fun onClickDoneItem(wrap: TransmissionWrap)

        //长按传输item
        fun onLongClickItem(wrap: TransmissionWrap?)

        //删除item
        fun onDelete(wrap: TransmissionWrap?)

        //清空所有完成item后回调
        fun onClearDone(toList: List<TransmissionWrap>)

        //开始item
        fun onStart(wrap: TransmissionWrap?)

        //重新开始item
        fun onReStart(wrap: TransmissionWrap?)

        //暂停item
        fun onPause(wrap: TransmissionWrap?)

        //恢复所有
        fun onResumeAll(ongoingList: List<TransmissionWrap>?)

        //暂停所有
        fun onPauseAll(ongoingList: List<TransmissionWrap>?)
    }

    /**
     * Row for a transfer in progress. The context parameter is not used. The item view must itself
     * be a SwipeLayout.
     */
    inner class OngoingItemViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressArea: View
        val contentView: View
        /**
         * Stays null: it is a val with no assignment in init.
         */
        val time: TextView? = null
        val typeText: TextView
        val thumb: ImageView
        val fileName: TextView
        val fileSize: TextView
        val progress: CircleProgress
        var swipeLayout: SwipeLayout
        val typeIcon: ImageView
        val progressText: TextView
        val speedText: TextView
        val divide: TextView
        val progressContainer: View
        val delete: TextView

        init {
            // Each lookup ends in !!, so a layout missing any of these ids throws
            // NullPointerException when the holder is created.
            progressArea = itemView.findViewById(R.id.sd_progress_container)!!
            contentView = itemView.findViewById(R.id.sd_transmission_item_content)!!
            typeText = itemView.findViewById(R.id.sd_list_file_statues)!!
            thumb = itemView.findViewById(R.id.sd_list_item_file_type)!!
            fileName = itemView.findViewById(R.id.sd_list_file_name)!!
            fileSize = itemView.findViewById(R.id.sd_list_file_size)!!
            progress = itemView.findViewById(R.id.sd_list_transmission_progress)!!
            // The cast throws ClassCastException if the row root is not a SwipeLayout. After it,
            // the check below always passes, and swiping starts disabled.
            swipeLayout = itemView as SwipeLayout
            typeIcon = itemView.findViewById(R.id.sd_transmission_type_icon)!!
            progressText = itemView.findViewById(R.id.sd_list_file_progress_text)!!
            speedText = itemView.findViewById(R.id.sd_list_speed)!!
            divide = itemView.findViewById(R.id.sd_transmission_divide)!!
            progressContainer = itemView.findViewById(R.id.sd_transmission_progress_container)!!
            delete = itemView.findViewById(R.id.sd_transmission_delete)!!
            if (itemView is SwipeLayout) {
                itemView.setSwipeEnabled(false)
            }
        }
    }

    /**
     * Looks up the same two ids as DoneHeaderViewHolder; the two classes differ only in type.
     */
    inner class OngoingHeaderViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView

        var operation: TextView

        init {
            title = itemView.findViewById(R.id.sd_transmission_header_title)!!
            operation = itemView.findViewById(R.id.sd_transmission_operation)!!
        }
    }

    inner class DoneHeaderViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var operation: TextView
        init {
            title = itemView.findViewById(R.id.sd_transmission_header_title)!!
            operation = itemView.findViewById(R.id.sd_transmission_operation)!!
        }

    }

    /**
     * Header that shows storage capacity as text and as a ProgressBar.
     */
    inner class CapacityHeaderViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        var capacity: TextView
        var progress: ProgressBar

        init {
            capacity = itemView.findViewById(R.id.sd_transmission_capacity)!!
            progress = itemView.findViewById(R.id.sd_transmission_capacity_progress)!!
        }
    }

    /**
     * Row for a finished transfer: it has a position text and no progress views. The time and
     * arrow fields stay null because init never sets them.
     */
    inner class DoneItemViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        val time: TextView? = null

        val arrow: ImageView? = null

        val thumb: ImageView

        val fileName: TextView

        val fileSize: TextView

        val position: TextView

        val typeIcon: ImageView

        val typeText: TextView

        val delete: TextView

        val contentView: View

        init {
            thumb = itemView.findViewById(R.id.sd_list_item_file_type)!!
            fileName = itemView.findViewById(R.id.sd_list_file_name)!!
            fileSize = itemView.findViewById(R.id.sd_list_file_size)!!
            position = itemView.findViewById(R.id.sd_list_file_position_text)!!
            typeIcon = itemView.findViewById(R.id.sd_transmission_type_icon)!!
            typeText = itemView.findViewById(R.id.sd_list_file_statues)!!
            delete = itemView.findViewById(R.id.sd_transmission_delete)!!
            contentView = itemView.findViewById(R.id.sd_transmission_item_content)!!
            // There is no cast here, unlike in the ongoing holder, so a root that is not a
            // SwipeLayout is accepted and swiping is simply left alone.
            if (itemView is SwipeLayout) {
                itemView.setSwipeEnabled(false)
            }
        }

    }

    /**
     * Distinct view-type ids from 1 to 6. TYPE_UNKNOWN is set apart from the five row and header
     * kinds.
     */
    companion object {

        const val TYPE_CAPACITY_HEADER = 1
        const val TYPE_DONE_HEADER = 2
        const val TYPE_ONGOING_HEADER = 3
        const val TYPE_ONGOING = 4
        const val TYPE_DONE = 5
        const val TYPE_UNKNOWN = 6
    }

}
