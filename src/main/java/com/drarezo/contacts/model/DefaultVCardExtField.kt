/*
 * Adapts one VCardExtInfo.Field to VCardExtField for a user, ordering it by the field's sequence
 * and hiding empty values unless displayNull is set.
 */
package com.drarezo.contacts.model

import android.text.TextUtils

import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

open class  DefaultVCardExtField(user: OrganizationUser,val field: VCardExtInfo.Field,val displayNull:Boolean) : VCardExtField(field.fieldCategory, field.fieldName, field.fieldValue,field.fieldCode, user) {
    override fun getSeq(): Int {
        return field.sequence
    }


    override fun visible(): Boolean {
        // A null or empty value stays visible only when displayNull is true.
        return displayNull||!TextUtils.isEmpty(value)
    }
}
