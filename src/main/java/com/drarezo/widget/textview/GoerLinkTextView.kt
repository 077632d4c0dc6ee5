/*
 * A McLinkTextView whose four click entry points wrap the parent handling in try/catch. A
 * Throwable is dropped without logging, so a failing click neither crashes the app nor counts as
 * consumed.
 */
package com.drarezo.widget.textview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

/**
 * @see McLinkTextView
 * Swallows any exception thrown while the superclass handles a click and reports it as not handled.
 */
class GoerLinkTextView : McLinkTextView {

    constructor(context: Context) : super(context)

    /**
     * Passes the link text and background color lists straight through to McLinkTextView.
     */
    constructor(
        context: Context,
        linkTextColor: ColorStateList,
        linkBgColor: ColorStateList
    ) : super(context, linkTextColor, linkBgColor)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun performClick(): Boolean {
        return try {
            super.performClick()
        } catch (e: Throwable) {
            false
        }
    }

    override fun performContextClick(x: Float, y: Float): Boolean {
        return try {
            super.performContextClick(x, y)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Only the positional long-click variant is guarded; the no-argument performLongClick is
     * inherited unchanged.
     */
    override fun performLongClick(x: Float, y: Float): Boolean {
        return try {
            super.performLongClick(x, y)
        } catch (e: Throwable) {
            false
        }
    }

    override fun performContextClick(): Boolean {
        return try {
            super.performContextClick()
        } catch (e: Throwable) {
            false
        }
    }
}
