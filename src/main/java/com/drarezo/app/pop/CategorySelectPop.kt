/*
 * Builds the panel's view in code: one padded text row per category in a white vertical list,
 * inside a scroll view so a long list scrolls.
 */
package com.drarezo.app.pop

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import razerdp.basepopup.BasePopupWindow

/**
 * The app centre's category panel: every category by name, the selected one marked; choosing one
 * tells the listener its index and closes the panel.
 */
class CategorySelectPop(context: Context, categories: List<CategoryBean>, listener: OnSelectPopClickListener) :
    BasePopupWindow(context) {

    interface OnSelectPopClickListener {
        fun onSelect(position: Int)
    }

    init {
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // 12dp in pixels for this screen's density; at density 3 it is 36 px.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        // The index given to onSelect is the category's index in the list passed in, so the caller
        // maps it back to that list.
        categories.forEachIndexed { index, category ->
            list.addView(TextView(context).apply {
                text = category.name
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                // Only the selected category is drawn green; the rest are dark grey.
                setTextColor(if (category.isSelect) Color.rgb(0x1A, 0x9E, 0x5A) else Color.rgb(0x33, 0x33, 0x33))
                setOnClickListener {
                    listener.onSelect(index)
                    // The listener runs first, and then the panel closes.
                    dismiss()
                }
            })
        }
        setContentView(ScrollView(context).apply { addView(list) })
    }
}
