/*
 * A LinearLayoutManager whose three constructors pass straight to the parent and whose one change
 * is in child layout, where an index error from the parent's pass is printed and dropped, so the
 * list keeps whatever state that pass left.
 */
package com.drarezo.session.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )


    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // Swallows IndexOutOfBoundsException thrown during layout instead of crashing
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Only IndexOutOfBoundsException is caught, so other layout exceptions still
            // propagate.
            e.printStackTrace()
        }

    }
}
