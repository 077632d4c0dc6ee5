/*
 * A text view that shows a right arrow on its right side from the start; showArrow turns the arrow
 * on or off.
 */
package com.drarezo.session.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.goertek.im.R

class SettingOptionTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(context,R.drawable.mc_ic_right_arrow_new), null)

    }
    /**
     * Each call replaces all four compound drawables, so any left, top or bottom drawable is lost.
     */
    fun showArrow(isShow: Boolean){
        if (isShow){
            setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(context,R.drawable.mc_ic_right_arrow_new), null)
        }else{
            setCompoundDrawablesWithIntrinsicBounds(null,null, null, null)
        }
    }
}
