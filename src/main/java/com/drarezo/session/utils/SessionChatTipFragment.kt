/*
 * Builds a one-row tip bar in code: the tip text, read from the arguments that newInstance fills,
 * takes the row's spare width, and a 20 dp close icon sits at its right end. Tapping the icon
 * removes the fragment from its parent manager, and that is the only way the bar goes away.
 */
package com.drarezo.session.utils

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.drarezo.util.SizeUtils
import com.goertek.im.R

/**
 * A tip bar above a chat or session list (a secret chat's rules, a screenshot warning, a missing
 * right) that stays until its close button is tapped.
 */
class SessionChatTipFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = SizeUtils.dp2px(context, 12f)
        val tip = TextView(context).apply {
            // A fragment created without newInstance has no arguments, so the text is null and the
            // bar shows empty.
            text = arguments?.getString(EXTRA_TIP)
            setTextColor(ContextCompat.getColor(context, R.color.M11))
        }
        val close = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_white)
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where a plain commit would throw.
            setOnClickListener { parentFragmentManager.beginTransaction().remove(this@SessionChatTipFragment).commitAllowingStateLoss() }
        }
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ContextCompat.getColor(context, R.color.p_session_unread_count_bg))
            // Zero width with weight 1 gives the text all the width left after the close icon and
            // the padding.
            addView(tip, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val size = SizeUtils.dp2px(context, 20f)
            addView(close, LinearLayout.LayoutParams(size, size))
        }
    }

    companion object {
        private const val EXTRA_TIP = "tip"

        fun newInstance(tip: String): SessionChatTipFragment {
            return SessionChatTipFragment().apply {
                // Kept in the arguments bundle, the tip survives the fragment being recreated by
                // its manager.
                arguments = Bundle().apply { putString(EXTRA_TIP, tip) }
            }
        }
    }
}
