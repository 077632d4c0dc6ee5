/*
 * Builds the rows of a contact card from an OrganizationUser. Each factory method picks an icon, a
 * label resource and a value, then returns an anonymous subclass of VCardAccountField,
 * VCardMailField, VCardPhoneField or VCardTxtField. That subclass reports the caller's sort
 * position through getSeq and decides its own visibility. Most rows defer visibility to the
 * caller's visible lambda, and some also appear whenever their value is non-empty. The department
 * and status rows ignore the lambda, and the signature row takes none. Address and short-number
 * rows read their values from the contactExtras JSON string.
 */
package com.drarezo.contacts.model

import kotlin.Function0 as Function0Action
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo
import org.json.JSONObject

/**
 * Holds no state. Each call builds a new field that captures its arguments, so the visible lambda
 * is evaluated again every time the field's visible() runs.
 */
object VCardFieldFactory {

    fun createAccountField(
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        return object : VCardAccountField(
            false,
            R.drawable.p_contacts_vcard_account,
            R.string.p_contacts_vcard_label_account,
            user.uid
        ) {
            override fun visible(): Boolean {
                return visible.invoke()
            }

            override fun getSeq(): Int {
                return seq
            }
        }
    }

    fun createMailField(
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        return object : VCardMailField(
            true,
            R.drawable.p_contacts_vcard_email,
            R.string.p_contacts_vcard_label_mail,
            user.mail
        ) {
            /**
             * Passes the captured user along with the tapped value, so the mail sheet receives
             * more than the displayed string.
             */
            override fun showSheet(anchor: View, value: String) {
                showMailSheet(anchor, value, user)
            }

            override fun visible(): Boolean {
                return visible.invoke()
            }

            override fun getSeq(): Int {
                return seq
            }

            /**
             * Returns an empty string when the user has no mail, so callers never get null.
             */
            override fun toString(): String {
                return user.mail ?: ""
            }
        }
    }

    fun createPhoneField(
        extInfo: VCardExtInfo?,
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        // The last argument is true only when this user's empId differs from MucSdk.empId().
        return object : VCardPhoneField(
            true,
            R.drawable.p_contacts_vcard_phone,
            R.string.p_contacts_vcard_label_phone,
            user.mobile,
            extInfo,
            user,
            user.empId != MucSdk.empId()
        ) {

            override fun toString(): String {
                return user.mobile
            }

            override fun visible(): Boolean {
                return visible.invoke()
            }

            override fun getSeq(): Int {
                return seq
            }
        }
    }

    fun createTelField(
        extInfo: VCardExtInfo?,
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        // Same construction as the mobile row, but it shows telephonenumber with its own icon and
        // label.
        return object : VCardPhoneField(
            true,
            R.drawable.p_contacts_vcard_telphone,
            R.string.p_contacts_vcard_label_tel,
            user.telephonenumber,
            extInfo,
            user,
            user.empId != MucSdk.empId()
        ) {

            override fun visible(): Boolean {
                return visible.invoke()
            }

            override fun getSeq(): Int {
                return seq
            }

            override fun toString(): String {
                return user.telephonenumber
            }

        }
    }

    fun createDeptField(
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        // departmentPathName wins over departmentname when both are set. For example, "Sales",
        // "Corp/Sales" and "Engineer" give "Corp/Sales_Engineer". If both are null the value stays
        // empty, and positionname is appended as it is.
        var position = ""
        if (user.departmentname != null) {
            position = user.departmentname + "_" + user.positionname
        }
        if (user.departmentPathName != null) {
            position = user.departmentPathName + "_" + user.positionname
        }
        return object : VCardTxtField(
            true,
            R.drawable.p_contacts_vcard_deparment,
            R.string.p_contacts_vcard_label_position,
            position
        ) {
            /**
             * Always shown, whatever the caller's lambda returns.
             */
            override fun visible(): Boolean {
                return true
            }

            override fun getSeq(): Int {
                return seq
            }

            /**
             * Opens the organization sheet for the user's department rather than for the displayed
             * text.
             */
            override fun showSheet(anchor: View, value: String) {
                showOrgSheet(anchor.context, user.deptId, value)
            }
        }
    }


    fun createAddressField(
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        // Stays null when contactExtras is empty. optString gives an empty string when the key is
        // absent. A parse exception is not caught here, so it reaches the caller.
        var addressValue: String? = null
        if (!TextUtils.isEmpty(user.contactExtras)) {
            addressValue = JSONObject(user.contactExtras).optString("address")
        }
        return object : VCardTxtField(
            true,
            null,
            R.string.p_contacts_vcard_label_address,
            addressValue
        ) {
            override fun visible(): Boolean {
                // Shown if the caller asks for it or if the field's value is non-empty, so a
                // filled-in address appears even when the lambda says no.
                return visible.invoke() || !TextUtils.isEmpty(value)
            }

            override fun getSeq(): Int {
                return seq
            }

            override fun toString(): String {
                return addressValue ?: ""
            }
        }
    }

    fun createShortPhoneField(
        extInfo: VCardExtInfo?,
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        // Any parse failure is logged and leaves extraMap null. This includes null or empty
        // contactExtras, which is not pre-checked here. The row is still built, with a null
        // number.
        var extraMap: JSONObject? = null
        try {
            extraMap = JSONObject(user.contactExtras)
        } catch (e: Exception) {
            MLog.e(e)
        }
        // After a successful parse a missing key yields an empty string, not null, so null here
        // means parsing failed.
        val shortPhone = extraMap?.optString("short_phone")
        return object : VCardPhoneField(
            true,
            R.drawable.p_contacts_vcard_short_phone,
            R.string.p_contacts_vcard_label_shortphone,
            shortPhone,
            extInfo,
            user
        ) {
            override fun visible(): Boolean {
                // Reads the key again from the captured JSON. optString never returns null, so the
                // elvis fallback only comes into play when extraMap is null.
                return visible.invoke() || (extraMap != null && extraMap.optString("short_phone")
                    ?.isNotEmpty() ?: false)
            }

            override fun getSeq(): Int {
                return seq
            }

            override fun toString(): String {
                return extraMap?.optString("short_phone") ?: ""
            }
        }
    }

    fun createShortTelField(
        extInfo: VCardExtInfo?,
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        var extraMap: JSONObject? = null
        try {
            // Unlike the short-phone row, null or empty contactExtras is skipped before parsing,
            // so that case logs nothing and extraMap stays null.
            if (!user.contactExtras.isNullOrEmpty()) {
                extraMap = JSONObject(user.contactExtras)
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
        val shortPhone = extraMap?.optString("short_tel")
        return object : VCardPhoneField(
            true,
            R.drawable.p_contacts_vcard_short_telphone,
            R.string.p_contacts_vcard_label_short_tel,
            shortPhone,
            extInfo,
            user
        ) {
            override fun visible(): Boolean {
                // Shown when the caller asks for it or when short_tel holds a non-empty string.
                return visible.invoke() || (extraMap != null && extraMap.optString("short_tel")
                    ?.isNotEmpty() ?: false)
            }

            override fun getSeq(): Int {
                return seq
            }

            override fun toString(): String {
                return extraMap?.optString("short_tel") ?: ""
            }
        }
    }


    fun createEmpStatusField(
        context: Context,
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        // empstatus is parsed as an index into the emp_status string array; for example "2"
        // selects the third entry. A null or non-numeric status gives null. An index outside the
        // array throws.
        val statusValue = user.empstatus?.toIntOrNull()?.let {
            context.resources.getStringArray(R.array.emp_status)[it]
        }
        return object : VCardTxtField(
            true,
            null,
            R.string.p_contacts_vcard_label_emp_status,
            statusValue
        ) {
            override fun visible(): Boolean {
                // Visibility depends only on whether a status string was resolved; the caller's
                // lambda is not consulted.
                return !TextUtils.isEmpty(statusValue)
            }

            override fun getSeq(): Int {
                return seq
            }
        }
    }

    fun createEmployeeNumberField(
        user: OrganizationUser,
        seq: Int,
        visible: Function0Action<Boolean>
    ): VCardField {
        return object : VCardTxtField(
            false,
            R.drawable.p_contacts_vcard_employee_num,
            R.string.p_contacts_vcard_label_empno,
            user.employeenumber
        ) {

            /**
             * The employee number is shown only when the caller's lambda allows it.
             */
            override fun visible(): Boolean {
                return visible.invoke()
            }

            override fun getSeq(): Int {
                return seq
            }
        }
    }

    /**
     * 签名
     */
    fun createSignField(user: OrganizationUser, seq: Int): VCardField {
        return object : VCardTxtField(
            true,
            null,
            R.string.p_contacts_vcard_label_sign,
            user.signature
        ) {
            override fun visible(): Boolean {
                // The signature row takes no visibility lambda and appears only when the signature
                // is non-empty.
                return !TextUtils.isEmpty(user.signature)
            }

            override fun getSeq(): Int {
                return seq
            }
        }
    }
}
