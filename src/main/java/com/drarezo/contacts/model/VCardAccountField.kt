/*
 * Account field for a contact card, shown with the plain text item layout.
 */
package com.drarezo.contacts.model

import com.goertek.im.R

abstract class VCardAccountField(base: Boolean, iconRes: Int?, keyRes: Int, value: String?) : VCardTxtField(base, iconRes, keyRes, value) {
    override fun layoutId(): Int {
        return R.layout.item_vcard_txt
    }
}
