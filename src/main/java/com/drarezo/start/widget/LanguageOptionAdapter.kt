/*
 * Feeds an action sheet with the language display names from LanguageHelper, with an extra title
 * row at position 0 above them. Adapter position n maps to option n-1, both when binding text and
 * when handling a click. A click passes the holder, the display name and the entry of
 * getLanguageValues at the same index to languageListener, then dismisses the sheet. Rows are
 * built in code as centred, full-width TextViews, and the view type decides between the title
 * style with fixed text and the option style.
 */
package com.drarezo.start.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.goertek.im.R
import com.drarezo.LanguageHelper
import com.drarezo.util.SizeUtils
import com.drarezo.widget.dialog.McActionSheet
import com.drarezo.widget.dialog.McActionSheet.ItemHolder

class LanguageOptionAdapter(context: Context) :
    McActionSheet.ListAdapter<String>(*LanguageHelper.getLanguageNames(context)) {

    /**
     * Arguments are the clicked holder, the display name and the value at the same index, so the
     * names and values arrays must line up index for index.
     */
    var languageListener: ((McActionSheet.ItemHolder, String, String) -> Unit)? =
        null;

    override fun getItemCount(): Int {
        // The extra row is the title, so three languages give four rows.
        return super.getItemCount() + 1
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The title row gets its fixed text in onCreateViewHolder, so position 0 needs no binding.
        if (position > 0) {
            holder.option?.text = getTitle(holder.itemView.context, getOption(position - 1))
            holder.itemView.setOnClickListener {
                // The position is read when the click happens, not when the row is bound, and one
                // is subtracted to skip the title row.
                val index: Int = holder.adapterPosition - 1
                languageListener?.invoke(
                    holder,
                    getOption(index),
                    LanguageHelper.getLanguageValues(holder.itemView.context)[index])
                mActionSheet?.dismiss()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TITLE
        } else {
            return ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        if (viewType == TITLE) {
            //TITLE
            var tv = TextView(parent.context)
            var padding = SizeUtils.dp2px(tv.context, 10F)
            tv.setPadding(0, padding, 0, padding)
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.M07));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            tv.setText(R.string.p_start_lang_choose)
            tv.setBackgroundResource(R.drawable.mc_list_selector)
            tv.gravity = Gravity.CENTER
            tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            return ItemHolder(tv);
        } else {
            //Item
            var tv = TextView(parent.context)
            var padding = SizeUtils.dp2px(tv.context, 10F)
            tv.setPadding(0, padding, 0, padding)
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.M10));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            // Only option rows get this id; the title view is created without it.
            tv.id = R.id.tv_option
            tv.setBackgroundResource(R.drawable.mc_list_selector)
            tv.gravity = Gravity.CENTER
            tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            return ItemHolder(tv);
        }
    }

    companion object {
        const val TITLE = 0
        const val ITEM = 1
    }
}
