/*
 * Shows a swipeable list of messages, where each row has the sender's avatar, name, time and one
 * line of content, plus an action button on the right edge whose label depends on isTodo. setData
 * replaces the whole list and redraws it. Binding fills each row, sends taps on the row surface to
 * onItemClick, and sends taps on the action to onActionClick after the row is closed. The swipe
 * manager runs in single mode, so only one row stays open. Group-chat rows also show a group strip
 * with the team name, or the raw sId when no team is found.
 */
package com.drarezo.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.daimajia.swipe.util.Attributes
import com.goertek.im.R
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.type.SidType
import com.drarezo.log.MLog
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.TimeUtil
import com.branoro.glide.GlideUtil

import app.im.core.SidTypeResolver
import app.im.core.TeamManager

class AtMeListAdapter(private val isTodo: Boolean) : RecyclerSwipeAdapter<AtMeListAdapter.ViewHolder>() {

    /**
     * Backing list; the data getter returns this same list, so a reference taken from data also
     * shows later setData changes.
     */
    private val mData = mutableListOf<IMMessage>()

    /**
     * 获取 Adapter 中所有的数据
     */
    val data: List<IMMessage>
        get() = mData

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setData(list: List<IMMessage>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    private var mOnActionClickListener: OnActionClickListener? = null

    init {
        // Single mode makes the swipe item manager close any open row when another row is opened.
        mItemManger.mode = Attributes.Mode.Single
    }

    interface OnActionClickListener {
        fun onItemClick(position: Int, holder: ViewHolder, message: IMMessage)
        fun onActionClick(view: View, holder: ViewHolder, message: IMMessage)
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Registers this position with the item manager so its open or closed state is tracked
        // when the view is recycled.
        mItemManger.bindView(holder.itemView, position)
        val itemView = holder.itemView
        val item = mData[position]
        GlideUtil.createContactHead(holder.ivHead, item.fId, item.getfApp())
        val context = itemView.context
        holder.tvTime.text = TimeUtil.transformMessageTime2(holder.tvTime.context, item.timestamp)
        holder.tvTitle.text = item.fName
        holder.tvContent.text = if (item.isRecalled) {
            context.getString(R.string.p_session_msg_has_been_recalled)
        } else {
            // Trims the text, then removes every CR/LF variant so the content stays on one line,
            // e.g. " Hi\r\nthere\n" becomes "Hithere".
            ChatMessageHelper.getCommonText(context, item).trim().replace("(\r\n|\r|\n|\n\r)".toRegex(), "")
        }
        // The same action view reads as "handled" in the to-do list and as "read" otherwise.
        holder.tvAction.text = context.getString(if (isTodo) R.string.p_session_has_handled else R.string.p_session_read)
        // The lambda captures position, holder and item from this bind, so every rebind replaces
        // the listener with one for the current row.
        holder.layoutSurface.setOnClickListener { v: View? -> if (mOnActionClickListener != null) mOnActionClickListener!!.onItemClick(position, holder, item) }
        holder.tvAction.setOnClickListener { v ->
            holder.swipeLayout.close(false)
            if (mOnActionClickListener != null) mOnActionClickListener!!.onActionClick(v, holder, item)
        }
        //初始化滑动控件
        holder.swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
        // The action view is the one revealed by dragging from the right edge, and PullOut slides
        // it in next to the surface.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.tvAction)
        holder.swipeLayout.isClickToClose = true
        if (SidType.GROUPCHAT == SidTypeResolver.getInstance().getType(item.sId)) {
            holder.layoutGroup.visibility = View.VISIBLE
            var team: TeamInfo? = null
            // A failed team lookup is logged and handled as a missing team.
            try {
                team = TeamManager.getInstance().getTeam(item.toId)
            } catch (e: Exception) {
                MLog.e(e)
            }
            if (team == null) {
                // Without team info, the raw sId is used as the group name and the type icon is
                // hidden.
                holder.tvGroupName.text = item.sId
                holder.ivGroupType.visibility = View.GONE
            }
            if (team != null) {
                holder.tvGroupName.text = team.name
                // The group-type icon appears only when business_type equals 10.
                holder.ivGroupType.visibility = if (team.business_type == 10) View.VISIBLE else View.GONE
            }
        } else {
            // Hidden explicitly because a recycled row may still show a previous group strip.
            holder.layoutGroup.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.p_session_item_at_me_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every row uses the same SwipeLayout id, whatever the position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe_layout
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var swipeLayout: SwipeLayout
        var layoutSurface: View
        var tvAction: TextView
        var ivHead: ImageView

        //at人聊天的信息
        var tvTitle: TextView
        var tvContent: TextView
        var tvTime: TextView
        //群信息
        var layoutGroup: View
        var tvGroupName: TextView
        var ivGroupType: ImageView
        init {
            swipeLayout = itemView.findViewById(R.id.swipe_layout)
            layoutSurface = itemView.findViewById(R.id.layout_surface)
            tvAction = itemView.findViewById(R.id.tv_action)
            ivHead = itemView.findViewById(R.id.iv_head)
            tvTitle = itemView.findViewById(R.id.tv_title)
            tvContent = itemView.findViewById(R.id.tv_content)
            tvTime = itemView.findViewById(R.id.tv_time)
            layoutGroup = itemView.findViewById(R.id.layout_group)
            tvGroupName = itemView.findViewById(R.id.tv_group_name)
            ivGroupType = itemView.findViewById(R.id.iv_group_type)
        }
    }
}
