package com.drarezo.contacts.model

/**
 * The fields of a person's card. base selects the short list shown before "more".
 */
interface VCardModel {
    fun getFields(base: Boolean): List<VCardField>

    fun getItem(base: Boolean, position: Int): VCardField

    /** The field's layout, used as the view type. */
    fun getViewType(base: Boolean, position: Int): Int

    fun getPhoneItem(): List<VCardField>

    fun getMailItem(): List<VCardField>
}
