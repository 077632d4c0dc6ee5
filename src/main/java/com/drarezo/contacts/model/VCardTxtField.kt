/*
 * Shows a plain text row of a contact card: an optional icon, the label from keyRes and the value
 * in color M11. When clickable(context) allows, tapping the row opens a sheet with the value, but
 * only if the value is non-empty. A null value leaves the text empty and the tap does nothing.
 */
package com.drarezo.contacts.model

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.drarezo.contacts.R

abstract class VCardTxtField(
    val base: Boolean,
    val iconRes: Int?,
    val keyRes: Int,
    val value: String?
) : VCardField {

    override fun render(view: View, position: Int) {
        iconRes?.let { view.findViewById<AppCompatImageView>(R.id.icon)?.setImageResource(it) }
        view.findViewById<TextView>(com.goertek.im.R.id.key)?.text = view.context.getString(keyRes)
        view.findViewById<TextView>(com.goertek.im.R.id.value)?.text = value
        val color = view.context.resources.getColor(R.color.M11)
        view.findViewById<TextView>(com.goertek.im.R.id.value)?.setTextColor(color)
        if (clickable(view.context)) {
            view.setOnClickListener {
                if (value?.isNotEmpty() == true) {
                    showSheet(it, value)
                }
            }
        }
    }

    override fun base(): Boolean {
        return base
    }

    override fun layoutId(): Int {
        return com.goertek.im.R.layout.item_vcard_txt
    }

}
