/*
 * Inflates a rich-quote layout into this ConstraintLayout and offers setters for its icon tint,
 * text and color.
 */
package com.drarezo.session.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.goertek.im.R
import com.branoro.connect.databinding.PSessionLayoutRichQuoteTextBinding

class RichQuoteTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: PSessionLayoutRichQuoteTextBinding
    init {
        View.inflate(context,R.layout.p_session_layout_rich_quote_text,this)
        binding = PSessionLayoutRichQuoteTextBinding.b(LayoutInflater.from(context), this)
    }

    /**
     * Passing null removes any icon tint.
     */
    fun setIconTint(tint: ColorStateList?) {
        binding.b.imageTintList = tint
    }

    fun setText(text: CharSequence?) {
        binding.d.text = text
    }

    /**
     * One color sets both the text color and a single-color background tint, so the two always
     * match.
     */
    fun setTextColor(@ColorInt color: Int) {
        binding.d.setTextColor(color)
        binding.c.backgroundTintList = ColorStateList.valueOf(color)
    }

}
