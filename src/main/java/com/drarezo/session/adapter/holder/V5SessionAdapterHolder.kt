/*
 * Holds the views of one session list row, taken from a binding with a swipeable surface over a
 * bottom action bar, and drives an unread badge attached to the mute icon. clear empties the text
 * and avatar before the row is reused. setSticky tints the surface background, setUnread switches
 * the badge between a plain dot and a numbered bubble, and startVibrate plays a shake animation on
 * the avatar.
 */
package com.drarezo.session.adapter.holder

import android.animation.AnimatorInflater
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.widget.badge.Badge
import com.drarezo.widget.badge.QBadgeView
import com.branoro.connect.databinding.ViewSessionItemBinding

class V5SessionAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ViewSessionItemBinding.bind(itemView)
    val itemIcon = binding.surfaceLayout.messageItemIcon
    val itemTitle = binding.surfaceLayout.messageItemTitle
    val itemSubtitle = binding.surfaceLayout.messageItemSubtitle
    val itemDate = binding.surfaceLayout.messageItemDate
    val itemMute = binding.surfaceLayout.messageItemMute
    val itemLayout = binding.surfaceLayout.itemLayout
    val itemTitleIcon = binding.surfaceLayout.itemTitleIcon
    val actionStickyTop = binding.bottomLayout.actionStickyTop
    val actionDelete = binding.bottomLayout.actionDelete
    val actionSelect = binding.bottomLayout.actionSelect
    val bottomLayout = binding.bottomLayout.root
    val swipeLayout = binding.swipeLayout
    val surfaceLayout = binding.surfaceLayout.root
    val checkboxLayout = binding.surfaceLayout.checkboxWrapper
    val checkbox = binding.surfaceLayout.checkbox

    /**
     * The badge is built once per holder and bound to the mute icon, so every later badge call
     * changes this same view.
     */
    val badge: Badge = QBadgeView(itemView.context)
        .bindTarget(itemMute)
        .setBadgeBackgroundColor(Color.parseColor("#fff44a45"))
        .setBadgeTextSize(10f, true)
        .setShowShadow(false)

    /**
     * Resets the per-session content so a reused holder shows no stale title, subtitle, date or
     * avatar.
     */
    fun clear() {
        itemTitle.text = null
        itemSubtitle.text = null
        itemDate.text = null
        itemIcon.setImageDrawable(null)
    }

    fun hideBadge() {
        badge.hide(false)
    }

    fun setBadgeDragListener(listener: Badge.OnDragStateChangedListener) {
        badge.setOnDragStateChangedListener(listener)
    }

    fun setSticky(sticky: Boolean) {
        // A null tint removes any sticky tint left over from a recycled row.
        val tint = if (sticky) {
            ContextCompat.getColorStateList(itemLayout.context, R.color.p_session_selector_sticky)
        } else {
            null
        }
        surfaceLayout.backgroundTintList = tint
    }

    /**
     * Zero and positive counts use the badge drawable, are centered with no offset and wider
     * padding, and can be dragged.
     */
    fun setUnread(unread: Int) {
        val textView = badge
        textView.setBadgeNumber(unread)
        if (unread < 0) {//如果是负数，则不需要背景色，只要一点红点就可以了
            textView.setDraggable(false)
            textView.setBadgeBackground(null)
            textView.setBadgeGravity(Gravity.END or Gravity.TOP)
            textView.setBadgePadding(3f, true);
            textView.setGravityOffset(4f, 4f, true)
        } else {
            textView.setDraggable(true)
            textView.setBadgeBackground(
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.p_session_shape_badge
                )
            )
            textView.setBadgeGravity(Gravity.CENTER);
            textView.setBadgePadding(5f, true);
            textView.setGravityOffset(0f, 0f, true)
        }
    }

    fun startVibrate() {
        // The animator is loaded again on each call and targeted at the avatar, so repeated calls
        // start separate animations.
        val shakeAnim = AnimatorInflater.loadAnimator(itemIcon.context, R.animator.p_session_anim_avatar_shake)
        shakeAnim.setTarget(itemIcon)
        shakeAnim.start()
    }

}
