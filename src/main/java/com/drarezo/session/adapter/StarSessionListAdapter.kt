/*
 * Reuses the session list adapter for starred sessions and replaces the swipe menu's stock actions
 * with one remove-star action. Each bind runs the parent's binding, passes the row to mItemManger,
 * hides the sticky, delete and select actions, and makes sure the remove-star view exists in the
 * bottom layout. Tapping that view closes the swipe menu and reports the view, holder and session
 * to the OnActionClickListener 200 ms later.
 */
package com.drarezo.session.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.goertek.im.R
import com.drarezo.im.api.model.IMSession
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder
import com.branoro.ConnectApplication

class StarSessionListAdapter : V5SessionAdapter(0) {

    interface OnActionClickListener{
        fun onViewClick(view: View, holder: V5SessionAdapterHolder, session: IMSession)
    }

    /**
     * This is optional. Without a listener, a remove-star tap only closes the menu.
     */
    private var mOnActionClickListener:OnActionClickListener? = null

    fun setOnActionClickListener(listener:OnActionClickListener){
        mOnActionClickListener = listener
    }

    private fun doSomeDifferent(holder: V5SessionAdapterHolder, i:Int) {
        val session = getItem(i)
        holder.actionStickyTop.visibility = View.GONE
        holder.actionDelete.visibility = View.GONE
        holder.actionSelect.visibility = View.GONE
        val key = holder.bottomLayout.context.getString(R.string.p_session_delete_star)
        // The action view is tagged with its label so it is added to the swipe menu only once
        var starAction: TextView? = holder.bottomLayout.findViewWithTag(key)
        // Only a bottom layout that has never been bound lacks the tagged view. Recycled holders
        // find it and reuse it.
        if (starAction == null) {
            starAction = TextView(holder.bottomLayout.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                text = key
                setBackgroundColor(Color.parseColor("#FB9900"))
                setTag(key)
            }

            starAction.let { view ->
                val i = view.context.resources.getDimension(R.dimen.mc_px_88).toInt()
                // The width comes from the mc_px_88 dimension and the height fills the bottom
                // layout.
                val params = ConstraintLayout.LayoutParams(i, ConstraintLayout.LayoutParams.MATCH_PARENT)
                holder.bottomLayout.addView(view, params)
            }
        }
        // The listener is set again on every bind, so it captures the session at the current
        // position and not the one the holder first showed.
        starAction.setOnClickListener { view ->
            holder.swipeLayout.close(false)
            // The menu is closed without animation first, and the listener runs after a 200 ms
            // delay.
            view.postDelayed({
               mOnActionClickListener?.onViewClick(view,holder,session)
            },200)
        }

        // When the session has no name, the title is filled from a profile lookup by uid.
        if (session.name.isNullOrEmpty()) {
            ConnectApplication.getInstance()
                .loadProfile(holder.itemTitle, null, session.uid, null)
        }
        // A last value of 0 or less hides the date. For example, last = 0 gives GONE.
        holder.itemDate.visibility = if (session.last > 0) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(viewHolder: V5SessionAdapterHolder, i: Int) {
        super.onBindViewHolder(viewHolder, i)
        // Runs after the parent bind and before the custom actions are set up for position i.
        mItemManger.bindView(viewHolder.itemView, i)
        // 做些不同的事情，上面的父类代码已经设置了一些基础数据。
        doSomeDifferent(viewHolder, i)
    }
}
