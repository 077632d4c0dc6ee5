/*
 * Builds the contact-card fields for one organization user from the field definitions in the
 * extension info, keeping definition order. Each factory receives a visibility lambda. At the end
 * of construction visible() is called once per field to take two snapshots: the visible fields and
 * the visible base fields. getFields and the position lookups read those snapshots, while the
 * phone and mail lookups filter the full list again.
 */
package com.drarezo.contacts.model

import android.content.Context
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

open class UserVCardModel(val context: Context, val user: OrganizationUser, val extInfo: VCardExtInfo?) : VCardModel {

    /**
     * Public and mutable, but getFields reads only the snapshots taken in init, so entries added
     * later reach getPhoneItem and getMailItem only.
     */
    var list = ArrayList<VCardField>()
    /**
     * Computed here from the still-empty list, then reassigned at the end of init once fields
     * exist.
     */
    private var visibleList = list.filter { it.visible() }
    private var baseList = visibleList.filter { it.base() }

    init {
        // The main record comes first, then any other positions; because associateBy keeps the
        // last record per deptId, another position in the main position's department replaces it.
        val userList = mutableListOf<OrganizationUser>()
        userList.add(user)
        user.otherPositions?.apply {
            userList.addAll(this)
        }
        // One entry per department, main position first, then by position index
        val positionList = userList.associateBy { it.deptId }.values.sortedWith(kotlin.Comparator { t, t2 ->
            var result = -t.isMainPosition.compareTo(t2.isMainPosition)
            // Ties between two main or two non-main positions fall back to ascending positionIdx.
            if (result == 0)
                result = t.positionIdx.compareTo(t2.positionIdx)
            result
        })
        // With no extension info or no field list, nothing is added and both snapshots stay empty.
        extInfo?.let { ext ->
            ext.fieldList?.forEach {
                // Known codes build a dedicated field and skip the generic path; FD_Position is
                // dropped entirely, never reaching the generic extension path.
                when (it.fieldCode) {
                    "FD_Position" -> return@forEach
                    "FD_Account" -> {
                        // These lambdas pass when isDisplayNull is set or the backing value is
                        // non-empty, so empty fields stay hidden unless configured to show.
                        list.add(VCardFieldFactory.createAccountField(user, it.sequence) {
                            ext.isDisplayNull || !user.uid.isNullOrEmpty()
                        })
                        return@forEach
                    }
                    "FD_Dept" -> {
                        // Adds one department field per entry in positionList, all sharing this
                        // definition's sequence.
                        for (item in positionList) {
                            list.add(VCardFieldFactory.createDeptField(item, it.sequence) {
                                ext.isDisplayNull || !item.departmentname.isNullOrEmpty()
                            })
                        }
                        return@forEach
                    }
                    "FD_Email" -> {
                        list.add(VCardFieldFactory.createMailField(user, it.sequence) {
                            ext.isDisplayNull || !user.mail.isNullOrEmpty()
                        })
                        return@forEach
                    }
                    "FD_EmpNo" -> {
                        list.add(VCardFieldFactory.createEmployeeNumberField(user, it.sequence) {
                            ext.isDisplayNull || !user.employeenumber.isNullOrEmpty()
                        })
                        return@forEach
                    }
                    "FD_Tel" -> {
                        list.add(VCardFieldFactory.createTelField(ext, user, it.sequence) {
                            ext.isDisplayNull || !user.telephonenumber.isNullOrEmpty()
                        })
                        return@forEach
                    }
                    "FD_Tel_Short" -> {
                        list.add(VCardFieldFactory.createShortTelField(ext, user, it.sequence) {
                            // The short telephone, short phone and office fields have no value
                            // check, so they are shown only when isDisplayNull is set.
                            ext.isDisplayNull
                        })
                        return@forEach
                    }
                    "FD_ShortPhone" -> {
                        list.add(VCardFieldFactory.createShortPhoneField(ext, user, it.sequence) {
                            ext.isDisplayNull
                        })
                        return@forEach
                    }
                    "FD_Mobile" -> {
                        list.add(VCardFieldFactory.createPhoneField(ext, user, it.sequence) {
                            ext.isDisplayNull || !user.mobile.isNullOrEmpty()
                        })
                        return@forEach
                    }
                    "FD_EmpStatus" -> {
                        list.add(VCardFieldFactory.createEmpStatusField(context, user, it.sequence) {
                            ext.isDisplayNull || !user.empstatus.isNullOrEmpty()
                        })
                        return@forEach
                    }
                    "FD_Office" -> {
                        list.add(VCardFieldFactory.createAddressField(user, it.sequence) {
                            ext.isDisplayNull
                        })
                        return@forEach
                    }
                }
                // Unknown codes fall through here; definitions with a blank name are skipped, and
                // create may return several fields or none.
                if (!it.fieldName.isNullOrBlank()) {
                    VCardExtField.create(context, user, it, ext.isDisplayNull).apply {
                        if (isNotEmpty()) {
                            list.addAll(this)
                        }
                    }
                }
            }
        }
        // Re-filters the now-filled list so getFields and the index lookups share one snapshot;
        // base fields are always a subset of visible ones.
        visibleList = list.filter { it.visible() }
        baseList = visibleList.filter { it.base() }
    }

    override fun getFields(base: Boolean): List<VCardField> {
        return if (base) baseList else visibleList
    }

    /**
     * Throws IndexOutOfBoundsException when position lies outside the chosen snapshot.
     */
    override fun getItem(base: Boolean, position: Int): VCardField {
        return getFields(base)[position]
    }

    override fun getViewType(base: Boolean, position: Int): Int {
        return getFields(base)[position].layoutId()
    }

    override fun getPhoneItem(): List<VCardField> {
        // Scans the full list, so visible() is checked here again; extension fields count only
        // when inferType() returns 2, and in getMailItem when it returns 3.
        return list.filter {
            (it is VCardPhoneField && it.visible() && it.phone.isNullOrEmpty().not() && it.toString().isNullOrEmpty().not())
                    ||
                    (it is VCardExtField && it.visible() && it.value.isNullOrEmpty().not() && it.inferType() == 2)
        }
    }

    override fun getMailItem(): List<VCardField> {
        return list.filter {
            (it is VCardMailField && it.visible() && it.value.isNullOrEmpty().not())
                    ||
                    (it is VCardExtField && it.visible() && it.value.isNullOrEmpty().not() && it.inferType() == 3)
        }
    }

}
