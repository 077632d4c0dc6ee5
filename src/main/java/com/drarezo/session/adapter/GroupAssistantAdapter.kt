/*
 * Shows a group's assistants in a RecyclerView and, when addAssistant is true, one extra "add"
 * cell after them. setData stores the list and refreshes all rows. getItemCount and
 * getItemViewType both read that list, so setData must run before the RecyclerView first asks for
 * counts. Both row kinds inflate the same layout, and binding shows one section while hiding the
 * other. Taps are passed to the OnActionClickListener, if one is set.
 */
package com.drarezo.session.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.goertek.im.R
import com.drarezo.mrm.api.model.GroupAssistantInfo
import com.branoro.glide.GlideUtil

class GroupAssistantAdapter(private var addAssistant: Boolean) :
    RecyclerView.Adapter<GroupAssistantAdapter.ViewHolder>() {
    /**
     * Stays null until setData is called. Both the count methods assert that it is non-null.
     */
    private var assistantInfoList: List<GroupAssistantInfo>? = null
    private var mOnActionClickListener: OnActionClickListener? = null
    /**
     * Defers the line limit until the view has a measured height. The listener removes itself on
     * its first callback, so each call adjusts the view once. For example, a height of 120 px with
     * a lineHeight of 40 px gives 3 lines, ending with an ellipsis.
     */
    private fun setTextViewLines(view: TextView) {
        val vto = view.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Show as many whole lines as fit the laid-out height
                if (view.lineHeight > 0) {
                    val lines = view.height / view.lineHeight
                    if (lines > 0) {
                        view.maxLines = lines
                        view.ellipsize = TextUtils.TruncateAt.END
                    }
                }
            }
        })
    }

    /**
     * Adds one slot for the add cell. For example, 3 assistants with addAssistant true gives a
     * count of 4.
     */
    override fun getItemCount(): Int {
        return if (addAssistant) {
            assistantInfoList!!.size + 1
        } else {
            assistantInfoList!!.size
        }
    }

    /**
     * Any position at or past the list size is the add cell. With 3 assistants, positions 0 to 2
     * are TYPE_ITEM and position 3 is TYPE_ADD.
     */
    override fun getItemViewType(position: Int): Int {
        val size = assistantInfoList?.size
        if (size!! <= position) {
            return TYPE_ADD
        }
        return TYPE_ITEM
    }

    fun setData(assistantInfoList: List<GroupAssistantInfo>) {
        this.assistantInfoList = assistantInfoList
        notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }

    /**
     * For TYPE_ITEM, position indexes straight into the list, which is valid because add cells
     * only occur at positions past the list size.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.itemViewType == TYPE_ITEM) {
            val groupAssistantInfo = assistantInfoList?.get(position)
            GlideUtil.loadRobotImgUrl(holder.assistantImg, groupAssistantInfo!!.icon.orEmpty(), true)
            holder.assistantContent.visibility = View.VISIBLE
            holder.addAssistantTv.visibility = View.GONE
            holder.assistantTitle.text = groupAssistantInfo.name
            holder.assistantContentTv.text = groupAssistantInfo.description
            setTextViewLines(holder.assistantContentTv)
            // The state label appears only when groupStatus is exactly 1. Every other value hides
            // it.
            holder.assistantState.visibility = if (groupAssistantInfo.groupStatus==1)  View.VISIBLE else View.GONE
            // The click lambda captures the info bound here, so a recycled holder reports
            // whichever assistant was bound to it last.
            holder.assistantItem.setOnClickListener { v ->
                if (groupAssistantInfo != null) {
                    if (mOnActionClickListener != null) {
                        mOnActionClickListener!!.onViewClick(holder.assistantItem, holder, groupAssistantInfo)
                    }
                }
            }
        } else {
            holder.addAssistantTv.visibility = View.VISIBLE
            holder.assistantContent.visibility = View.GONE
            holder.assistantItem.setOnClickListener { v ->
                if (mOnActionClickListener != null) {
                    // The add callback receives the image view rather than the row view.
                    mOnActionClickListener!!.onAddClick(holder.assistantImg, holder)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_group_assistant_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the child views once per holder, so binding does not repeat findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addAssistantTv: TextView
        val assistantContentTv: TextView
        val assistantImg: ImageView
        val assistantTitle: TextView
        val assistantState: TextView
        val assistantContent: RelativeLayout
        val assistantItem: LinearLayout

        init {
            addAssistantTv = itemView.findViewById(R.id.add_assistant_tv)
            assistantContentTv = itemView.findViewById(R.id.assistant_content_tv)
            assistantImg = itemView.findViewById(R.id.assistant_img)
            assistantTitle = itemView.findViewById(R.id.assistant_title)
            assistantContent = itemView.findViewById(R.id.assistant_content)
            assistantState = itemView.findViewById(R.id.assistant_state)
            assistantItem = itemView.findViewById(R.id.assistant_item)
        }
    }

    /**
     * The host implements this to react to taps. onViewClick carries the tapped assistant.
     * onAddClick carries only the holder.
     */
    interface OnActionClickListener {
        fun onViewClick(v: View, holder: ViewHolder, assistantInfo: GroupAssistantInfo)
        fun onAddClick(v: View, holder: ViewHolder)
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_ADD = 1
    }
}
