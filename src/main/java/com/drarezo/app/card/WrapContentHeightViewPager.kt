/*
 * Measures the pager so its height follows its children. Each attached child is measured with an
 * unspecified height, and the largest of those heights and the incoming spec size becomes an exact
 * height for the base measure. With no adapter or an empty one, the height is forced to zero.
 */
package com.drarezo.app.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.drarezo.widget.McViewPager

/**
 * <p>
 *     height=wrap_content的ViewPager
 * </p>
 */
class WrapContentHeightViewPager : McViewPager{
    constructor(context: Context):this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var size = View.MeasureSpec.getSize(heightMeasureSpec)
        // Parsed as (adapter?.count ?: 0) > 0, so a missing adapter counts as empty.
        if (adapter?.count ?: 0 > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                //通过measure方法来获取子view的实际高度
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val h = child.measuredHeight
                if (h > size) {//采用最大的view的高度
                    size = h
                }
            }
            // Example: an unspecified spec of size 0 with children of 300 and 500 gives exactly
            // 500, while an at-most spec of 800 keeps 800.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // An empty pager measures to zero height whatever the parent allows.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY))
        }
    }
}
