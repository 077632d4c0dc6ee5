/*
 * Switches a chat screen between a dark "non-trace" look and its normal light look, and shows a
 * dismissible tip while the dark look is on. The constructor looks up the screen's views once and
 * registers itself as a lifecycle observer, so it must be created after the activity's layout has
 * been set. toggle flips the mode flag and repaints the toolbar, list, bottom bar, status bar and
 * navigation button, while restore forces the normal look. The tip view is inflated on first use,
 * and once its close button is tapped it stays hidden for the life of this helper.
 */
package com.drarezo.session.bean

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.util.RotateUtil
import com.drarezo.util.ViewUtils

class V5NonTraceHelper(var activity: V5ChatActivity) : LifecycleObserver {

    private lateinit var rootLayout: FrameLayout
    private lateinit var chatBottomBar: LinearLayout
    private lateinit var chatBottomVoiceBtn: AppCompatImageView
    private lateinit var chatBottomMoreBtn: AppCompatImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var context: Context
    private var tipsLayout: LinearLayout? = null
    private var nonTraceMode: Boolean = false
    /**
     * Set to true only by the tip's close button; after that, showTips hides the tip instead of
     * showing it.
     */
    private var closeFlag = false

    init {
        rootLayout = activity.findViewById(R.id.chat_list_layout)
        chatBottomBar = activity.findViewById(R.id.chat_bottom_bar)
        chatBottomVoiceBtn = activity.findViewById(R.id.chat_bottom_voice_btn)
        chatBottomMoreBtn = activity.findViewById(R.id.chat_bottom_more_btn)
        recyclerView = activity.findViewById(R.id.chat_list_view)
        context = activity.context
        // Registering here is what makes clear run when the activity is destroyed.
        activity.lifecycle.addObserver(this)
    }

    private fun UINonTraceMode() {
        nonTraceMode = true
        val bgColor = ContextCompat.getColor(context, R.color.p_session_non_trace_bg)
        recyclerView.setBackgroundColor(bgColor)
        (activity.toolbar as Toolbar).setBackgroundColor(bgColor)
        activity.findViewById<TextView>(activity.toolbarTitleId)
                .setTextColor(0xffffffff.toInt())
        activity.findViewById<TextView>(activity.toolbarSubtitleId).setTextColor(0xffffffff.toInt())
        chatBottomBar.setBackgroundColor(bgColor)
        chatBottomVoiceBtn.visibility = View.GONE
        // Turns the more button from 0 to 45 degrees; UINormalMode turns it from 45 back to 0, so
        // the two calls must stay paired.
        RotateUtil.rotate(chatBottomMoreBtn, 0f, 45f)
        activity.setWindowLightStatusBar(false)
        activity.statusBarColor = bgColor
        // mutate keeps the white tint from spreading to other drawables loaded from the same
        // resource.
        val drawable = activity.navigationIconDrawable.mutate()
        drawable.setColorFilter(0xffffffff.toInt(), PorterDuff.Mode.SRC_IN)
        activity.navigationButton?.apply {
            setTextColor(0xffffffff.toInt())
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        chatBottomMoreBtn.setImageResource(R.drawable.p_session_chat_bottom_more_btn_pressed)
        activity.hidePanelAndKeyboard()
        showTips()
    }


    private fun UINormalMode() {
        nonTraceMode = false
        // Transparent lets whatever lies behind the list and bottom bar show through, which undoes
        // the dark background.
        val bgColor = ContextCompat.getColor(context, android.R.color.transparent)
        chatBottomVoiceBtn.visibility = View.VISIBLE
        chatBottomBar.setBackgroundColor(bgColor)
        (activity.toolbar as Toolbar).setBackgroundColor(0xffffffff.toInt())
        activity.findViewById<TextView>(activity.toolbarTitleId)
                .setTextColor(0xff000000.toInt())
        activity.findViewById<TextView>(activity.toolbarSubtitleId).setTextColor(0xff000000.toInt())
        recyclerView.setBackgroundColor(bgColor)
        RotateUtil.rotate(chatBottomMoreBtn, 45f, 0f)
        activity.setWindowLightStatusBar(true)
        activity.statusBarColor = 0xffffffff.toInt()
        activity.navigationButton?.apply {
            setTextColor(0xff000000.toInt())
            // Loads a fresh untinted drawable rather than clearing the filter on the mutated one.
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.app_navigation_btn), null, null, null)
        }
        chatBottomMoreBtn.setImageResource(R.drawable.p_session_chat_bottom_more_btn_selector)
        activity.hidePanelAndKeyboard()
        hideTips()

    }

    private fun hideTips() {
        tipsLayout?.apply { visibility = View.GONE }
    }

    private fun showTips() {
        if (!closeFlag) {
            if (tipsLayout == null) {
                // Inflating with attachToRoot false returns the tip's own root, so the cast works,
                // and addView then attaches it.
                tipsLayout = LayoutInflater.from(context).inflate(R.layout.view_non_trace_tip, rootLayout, false) as LinearLayout
                rootLayout.addView(tipsLayout)
                tipsLayout?.apply {
                    val closeBtn = findViewById<View>(R.id.non_trace_close)
                    closeBtn.setOnClickListener {
                        closeFlag = true
                        // tipsLayout keeps its reference after removal, so later calls never
                        // re-inflate the tip, and closeFlag routes them to hideTips.
                        rootLayout.removeView(tipsLayout)
                    }
                    // Widens the close button's touch area beyond its visible bounds.
                    ViewUtils.expandViewTouchDelegate(closeBtn, 10, 10, 15, 15)
                }
            }
            tipsLayout?.apply { visibility = View.VISIBLE }
        } else {
            hideTips()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        nonTraceMode = false
        hideTips()
    }

    fun restore() {
        UINormalMode()
    }

    /**
     * Starting from false, the first call applies the dark look and sets the flag, and the second
     * call restores the normal look.
     */
    fun toggle() {
        if (nonTraceMode) {
            UINormalMode()
        } else {
            UINonTraceMode()
        }
    }

    fun isNonTraceMode(): Boolean {
        return nonTraceMode
    }

}
