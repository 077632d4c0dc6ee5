/*
 * Supplies a toolbar action view for a menu item: the item's icon, padded and centered, inside a
 * frame styled with ActionMenuItem. Taps on the frame go to the listener from setOnClickListener.
 * The listener is read at tap time, so it can be set or replaced after the view exists.
 */
package com.drarezo.session.widget

import android.content.Context
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ActionProvider
import com.goertek.im.R

class SessionOverflowProvider(context: Context) : ActionProvider(context) {

    private var actionView: View? = null
    private var mOnClickListener : View.OnClickListener? = null

    /**
     * Without a menu item there is no icon, so only an empty styled frame is returned.
     */
    override fun onCreateActionView(): View {
        return FrameLayout(ContextThemeWrapper(context,R.style.ActionMenuItem))
    }

    fun setOnClickListener(onClickListener: View.OnClickListener?){
        mOnClickListener = onClickListener
    }

    override fun onCreateActionView(forItem: MenuItem): View {
        val context = context
        val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_10)
        val imageView = AppCompatImageView(context)
        imageView.setImageDrawable(forItem.icon)
        imageView.id = forItem.itemId
        imageView.setPadding(padding, padding, padding, padding)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = layoutParams

        val wrapContextThemeWrapper = ContextThemeWrapper(context, R.style.ActionMenuItem)
        val view = FrameLayout(wrapContextThemeWrapper)
        view.setPadding(0,0,0,0)
        view.addView(imageView)

        // The image view is passed instead of the frame, so the listener can tell which item was
        // tapped from its id, which is set to the menu item id.
        view.setOnClickListener { mOnClickListener?.onClick(imageView) }
        actionView = view
        return view

    }
    @Suppress("UNUSED_PARAMETER")
    fun showBadge(show: Boolean) {
    }
}
