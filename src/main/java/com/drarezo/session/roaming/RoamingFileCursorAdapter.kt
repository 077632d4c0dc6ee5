/*
 * Shows a cursor of file messages in a RecyclerView, grouped under sticky month headers, with a
 * swipe-to-delete layout on each row. Every row and header parses the message at its cursor
 * position through ImProvider.parseCursor, and headers are keyed by the local start of the month
 * of the message timestamp. Sender and file names are highlighted with the keyword from
 * setKeyword. Swiping is open on a row when setEnableSwipe has turned it on or the sender id
 * equals the current user id, and setEnableSwipe rebinds rows with a payload so only that flag is
 * recomputed.
 */
package com.drarezo.session.roaming

import android.database.Cursor
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.goertek.im.R
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.provider.ImProvider
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.FileUtils
import com.drarezo.util.StringUtils
import com.drarezo.util.TimeUtil
import com.drarezo.widget.adapter.RecyclerViewCursorSwipeAdapter
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter
import com.branoro.connect.databinding.PSessionRecyclerItemRoamingFileBinding
import com.branoro.utils.FileUtil
import java.util.Calendar
import java.util.Date

class RoamingFileCursorAdapter(cursor: Cursor?) : RecyclerViewCursorSwipeAdapter<ItemViewHolder>(cursor), StickyRecyclerHeadersAdapter<HeaderViewHolder> {
    /**
     * Callbacks for row taps; onItemDelete returns true when the delete went ahead, which makes
     * the adapter close every open swipe row.
     */
    interface OnItemClickListener {
        fun onItemClick(holder: ItemViewHolder, message: IMMessage)
        fun onItemDelete(holder: ItemViewHolder, message: IMMessage): Boolean
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Reused by getHeaderId on every lookup, so its fields are overwritten on each call.
     */
    private var mCalendar = Calendar.getInstance()
    /**
     * Applied only when rows are next bound; setKeyword does not refresh the list by itself.
     */
    private var mKeyword: String? = null

    /**
     * Names the cursor column used as the row id.
     */
    override fun getIdColumnName(): String {
        return "id"
    }

    private fun getItem(cursor: Cursor): IMMessage {
        return ImProvider.parseCursor(cursor, IMMessage())
    }

    /**
     * Returns the header id for the provided position: the start of the month
     * the message at that position was sent in.
     *
     * @return the header id (long) for the provided position
     */
    override fun getHeaderId(position: Int): Long {
        // Moves the shared cursor to the position before parsing, so the cursor position changes
        // as a side effect. Example: a message sent on the 15th at 14:30 is truncated below to the
        // 1st at 00:00:00.000 local time, so every message in that month yields the same id and
        // shares one header.
        mCalendar.time = Date(getItem(cursor!!.apply { moveToPosition(position) }).timestamp)
        mCalendar[Calendar.DAY_OF_MONTH] = 1
        mCalendar[Calendar.HOUR_OF_DAY] = 0
        mCalendar[Calendar.MINUTE] = 0
        mCalendar[Calendar.SECOND] = 0
        mCalendar[Calendar.MILLISECOND] = 0
        return mCalendar.timeInMillis
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe_layout
    }

    override fun getNumColumns(): Int {
        return 1
    }

    fun setEnableSwipe(enableSwipe: Boolean) {
        this.enableSwipe = enableSwipe
        // Payload 0 makes rows take the partial bind path, which recomputes only the swipe flag
        // instead of rebinding text and icons.
        this.notifyItemRangeChanged(0, itemCount, 0)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.p_session_recycler_item_roaming_file_date, parent, false)
        return HeaderViewHolder(itemView)
    }

    fun setKeyword(keyword: String?) {
        mKeyword = keyword
    }

    /**
     * Binds the month of the message at the provided position to the header view.
     */
    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val headerTv = holder.itemView as TextView
        val context = headerTv.context
        // FORMAT_SHOW_YEAR with FORMAT_NO_MONTH_DAY renders month and year only, matching the
        // month key from getHeaderId.
        headerTv.text = DateUtils.formatDateTime(context, getItem(cursor!!.apply { moveToPosition(position) }).timestamp,
            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binder = PSessionRecyclerItemRoamingFileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binder)
    }

    /**
     * Starts false, so until setEnableSwipe turns it on only rows sent by the current user can be
     * swiped.
     */
    private var enableSwipe = false

    // override to perform partial UI updates if payloads not empty
    override fun onBindViewHolder(holder: ItemViewHolder, cursor: Cursor, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, cursor)
        } else {
            // Only the swipe flag is refreshed; text, icons and click listeners from the last full
            // bind are kept.
            val imMessage = getItem(cursor)
            val swipeLayout = holder.binding.root
            swipeLayout.isSwipeEnabled = enableSwipe || TextUtils.equals(imMessage.fId, MucSdk.uid())
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, cursor: Cursor) {
        val message = getItem(cursor)
        // File name, size and icon all come from this element; the icon is chosen by the extension
        // of the file name.
        val fileElement = ImMessageFileHelper.elementFile(message)
        holder.binding.sender.text = StringUtils.setKeywordColor(holder.itemView.context, message.fName, mKeyword, R.color.A06)
        holder.binding.date.text = TimeUtil.transformMessageTime2(holder.itemView.context, message.timestamp)
        holder.binding.fileName.text = StringUtils.setKeywordColor(holder.itemView.context, fileElement.fName, mKeyword, R.color.A06)
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.binding.fileName)
        holder.binding.fileSize.text = FileUtils.byte2FitMemorySize(fileElement.fSize)
        holder.binding.icon.setImageResource(FileUtil.getFileIcon(FileUtils.getFileExtension(fileElement.fName)))
        // Listeners are set again on each bind and capture this row's message, so a recycled
        // holder reports its current message.
        holder.binding.surface.setOnClickListener { v: View? ->
            mOnItemClickListener?.onItemClick(holder, message)
        }
        holder.binding.deleteButton.setOnClickListener { v ->
            if (mOnItemClickListener != null && mOnItemClickListener!!.onItemDelete(holder, message)) {
                // Runs only when the listener reports the delete went ahead; a false result leaves
                // the row open for a confirming second tap.
                closeAllItems()
            }
        }
        // Members may always swipe their own files; others only when swiping is enabled
        val swipeLayout = holder.binding.root
        swipeLayout.isSwipeEnabled = enableSwipe || TextUtils.equals(message.fId, MucSdk.uid())
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }
}
