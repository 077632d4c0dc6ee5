/*
 * Represents an extended contact-card field for an organization user and binds it to a key/value
 * row view. The companion factory wraps each field description in a single DefaultVCardExtField.
 * For category 2, construction may replace the value with an entry from the user's extras JSON.
 * render picks the row's behaviour by category: category -2 rows infer what kind of value they
 * hold and open a text, call, mail or URL action on click, category 3 rows show a click-to-view
 * link, and all other rows show plain text. The sheet, URL and clickable overrides pass straight
 * through to the VCardField defaults.
 */
package com.drarezo.contacts.model

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.TextView
import com.goertek.im.R
import com.drarezo.base.annotation.McAspect
import com.drarezo.log.MLog
import com.drarezo.widget.link.McLinkify
import com.drarezo.widget.link.SDKPatterns
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * value is mutable so the init block can replace it, and category selects both where the value
 * comes from and how render shows it.
 */
abstract class VCardExtField(
        val category: Int,
        val name: String, var value: String?,
        val code: String?,
        val user: OrganizationUser) : VCardField {

    companion object {
        /**
         * Kinds returned by inferType; TYPE_NONE comes back only for an empty or null value.
         */
        const val TYPE_NONE = 0
        const val TYPE_TXT = 1
        const val TYPE_PHONE = 2
        const val TYPE_MAIL = 3
        const val TYPE_URL = 4

        /**
         * Returns a list holding exactly one DefaultVCardExtField built from the user, the field
         * description and the displayNull flag.
         */
        fun create(context: Context, user: OrganizationUser, field: VCardExtInfo.Field, displayNull: Boolean): List<VCardField> {
            return listOf(DefaultVCardExtField(user, field, displayNull))
        }
    }

    init {
        // Category 2 takes its value from the user's extras JSON, keyed by code
        if (category == 2) {
            try {
                if (!TextUtils.isEmpty(user.extras)) {
                    // optString yields an empty string when the key is missing, so the check below
                    // keeps the constructor value unless the extras hold a non-empty entry for
                    // this code.
                    val ex = JSONObject(user.extras).optString(code)
                    if (!ex.isNullOrEmpty()) {
                        this.value = ex
                    }
                }
            } catch (e: JSONException) {
                // Malformed extras JSON is only logged, and the constructor value stays in place.
                MLog.e("VCardExtField json error" + e.message)
            }
        }
    }

    override fun toString(): String {
        // A null value becomes an empty string, so title then reads as the name followed by a
        // single space.
        return value ?: ""
    }

    override fun title(context: Context): String {
        return name + " " + toString()
    }

    override fun layoutId(): Int {
        return R.layout.item_vcard_txt
    }

    override fun openUrl(view: View, value: String, user: OrganizationUser) {
        super.openUrl(view, value, user)
    }

    override fun base(): Boolean {
        return false
    }

    override fun render(view: View, position: Int) {
        val keyTv = view.findViewById<TextView>(R.id.key)
        keyTv?.text = name
        // The colour is reset on every bind because category 3 turns the value blue, and a reused
        // row view would otherwise keep that colour.
        val color = view.context.resources.getColor(com.drarezo.contacts.R.color.M11)
        view.findViewById<TextView>(R.id.value)?.setTextColor(color)
        when(category) {
            -2 -> {
                if(!TextUtils.isEmpty(value)) {
                    view.findViewById<TextView>(R.id.value)?.text = value
                } else {
                    view.findViewById<TextView>(R.id.value)?.text = ""
                }
                // The listener is cleared first so a recycled view does not keep an earlier row's
                // handler when clickable returns false.
                view.setOnClickListener(null)
                if (clickable(view.context)) {
                    view.setOnClickListener {
                        if(!TextUtils.isEmpty(value)) {
                            // Dispatches on the inferred kind; for example, a value matching the
                            // mail pattern opens the mail sheet. TYPE_NONE has no branch, but the
                            // empty check above already rules it out.
                            when(inferType()) {
                                TYPE_TXT -> {
                                    showSheet(view, value!!)
                                }
                                TYPE_PHONE -> {
                                    showCallSheet(view, value!!, user)
                                }
                                TYPE_MAIL -> {
                                    showMailSheet(view, value!!, user)
                                }
                                TYPE_URL -> {
                                    openUrl(view, value!!, user)
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                // The value is a link that is only opened on click
                if (!TextUtils.isEmpty(value)) {
                    // The value itself is not shown; a localized label stands in its place and the
                    // click opens the stored value.
                    view.findViewById<TextView>(R.id.value)?.text = view.context.getString(R.string.label_click_to_view)
                    view.findViewById<TextView>(R.id.value)?.setTextColor(Color.BLUE)
                    view.setOnClickListener {
                        openUrl(view, this.value!!, user)
                    }
                } else {
                    view.findViewById<TextView>(R.id.value)?.text = ""
                    view.setOnClickListener(null)
                }
            }
            else -> {
                // Other categories show the raw value, which may be null, and have no click
                // action.
                view.findViewById<TextView>(R.id.value)?.text = value
                view.setOnClickListener(null)
            }
        }
    }

    override fun showOrgSheet(context: Context, deptId: String, deptName: String) {
        super.showOrgSheet(context, deptId, deptName)
    }

    fun inferType(): Int {
        var type = TYPE_NONE
        if(!TextUtils.isEmpty(value)) {
            value?.run {
                // The patterns are tried in the order URL, mail, phone, and each needs a full
                // match of the whole string. A value matching several gets the first kind, and any
                // other non-empty text is TYPE_TXT.
                when {
                    SDKPatterns.AUTOLINK_WEB_URL.matcher(this).matches() -> {
                        type = TYPE_URL
                    }
                    Patterns.EMAIL_ADDRESS.matcher(this).matches() -> {
                        type = TYPE_MAIL
                    }
                    McLinkify.WECHAT_PHONE.matcher(this).matches() -> {
                        type = TYPE_PHONE
                    }
                    else -> {
                        type = TYPE_TXT
                    }
                }
            }
        }
        return type
    }

    @McAspect
    override fun showSaveSheet(view: View, user: OrganizationUser, s: String?) {
        super.showSaveSheet(view, user, s)
    }

    /**
     * This and the surrounding overrides only forward to the VCardField defaults.
     */
    override fun showSheet(view: View, value: String) {
        super.showSheet(view, value)
    }

    override fun showMailSheet(view: View, mail: String, user: OrganizationUser) {
        super.showMailSheet(view, mail, user)
    }

    override fun showCallSheet(view: View, phone: String, user: OrganizationUser, calling: Boolean) {
        super.showCallSheet(view, phone, user, calling)
    }

    override fun clickable(context: Context): Boolean {
        return super.clickable(context)
    }

}
