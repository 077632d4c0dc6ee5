package com.drarezo.favorites

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.util.SizeUtils

/**
 * Keeps a small gap between the cards of the favourites list.
 */
class FavoritesItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, SizeUtils.dp2px(view.context, 8f), 0, 0)
    }
}
