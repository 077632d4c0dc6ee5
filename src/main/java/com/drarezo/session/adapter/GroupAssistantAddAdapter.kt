/*
 * Lists the assistants that can be added to a group, placing entries whose isAuth is false before
 * those whose isAuth is true. setData splits the incoming list into these two groups, refills the
 * adapter's own list in that order and refreshes. Each bound row shows either an arrow or a state
 * label, depending on isAuth. Tapping a row passes its GroupAssistantManager to the
 * OnActionClickListener, if one is set. There is only one view type and one layout.
 */
package com.drarezo.session.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.goertek.im.R
import com.drarezo.mrm.api.model.GroupAssistantManager
import com.branoro.glide.GlideUtil

class GroupAssistantAddAdapter : RecyclerView.Adapter<GroupAssistantAddAdapter.ViewHolder>() {
    /**
     * The adapter owns this list and it starts empty, so the count is 0 before any setData call.
     * setData copies items into it instead of keeping the caller's list.
     */
    private var assistantInfoList: MutableList<GroupAssistantManager> = ArrayList()
    private var mOnActionClickListener: OnActionClickListener? = null
    /**
     * Waits for the first layout pass, then caps maxLines to the number of whole lines that fit.
     * The listener removes itself, so it runs once per call. For example, a height of 90 px with a
     * lineHeight of 30 px allows 3 lines.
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

    override fun getItemCount(): Int {
        return assistantInfoList!!.size
    }

    /**
     * Splitting keeps the original order within each group. For example, an input of [A auth, B, C
     * auth, D] becomes [B, D, A, C].
     */
    fun setData(assistantInfoList: List<GroupAssistantManager>) {
        val listAuth: MutableList<GroupAssistantManager> = ArrayList()
        val listNew: MutableList<GroupAssistantManager> = ArrayList()
        for (i in assistantInfoList.indices) {
            val assistantManager = assistantInfoList[i]
            if (assistantManager.isAuth) {
                listAuth.add(assistantManager)
            } else {
                listNew.add(assistantManager)
            }
        }
        // The new items replace what is already held.
        this.assistantInfoList!!.clear()
        this.assistantInfoList!!.addAll(listNew)
        this.assistantInfoList!!.addAll(listAuth)
        notifyDataSetChanged()
    }

    fun setOnActionClickListener(listener: OnActionClickListener) {
        mOnActionClickListener = listener
    }

    /**
     * Position maps directly to the reordered list built by setData.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val groupAssistantInfo = assistantInfoList!![position]
        GlideUtil.loadRobotImgUrl(holder.assistantImg, groupAssistantInfo.icon, true)
        holder.assistantTitle.text = groupAssistantInfo.name
        holder.assistantContentTv.text = groupAssistantInfo.description
        setTextViewLines(holder.assistantContentTv)
        holder.assistantItem.setOnClickListener { v ->
            if (groupAssistantInfo != null) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener!!.onViewClick(holder.assistantItem, holder, groupAssistantInfo)
                }
            }
        }

        // Both views are set on every bind because a recycled holder may still show the state of a
        // previously bound entry.
        if (groupAssistantInfo.isAuth) {
            holder.addArrowImg.visibility = View.GONE
            holder.assistantState.visibility = View.VISIBLE
        } else {
            holder.addArrowImg.visibility = View.VISIBLE
            holder.assistantState.visibility = View.GONE
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_group_assistant_add_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val assistantContentTv: TextView
        val assistantImg: ImageView
        val addArrowImg: ImageView
        val assistantTitle: TextView
        val assistantState: TextView
        val assistantItem: LinearLayout

        init {
            assistantContentTv = itemView.findViewById(R.id.assistant_content_tv)
            assistantImg = itemView.findViewById(R.id.assistant_img)
            addArrowImg = itemView.findViewById(R.id.add_arrow_img)
            assistantTitle = itemView.findViewById(R.id.assistant_title)
            assistantState = itemView.findViewById(R.id.assistant_state)
            assistantItem = itemView.findViewById(R.id.assistant_item)
        }
    }

    /**
     * onViewClick passes the row view, its holder and the bound GroupAssistantManager.
     */
    interface OnActionClickListener {
        fun onViewClick(v: View, holder: ViewHolder, assistantManager: GroupAssistantManager)
    }


}
