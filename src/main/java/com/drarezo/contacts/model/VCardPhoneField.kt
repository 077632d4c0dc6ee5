/*
 * Shows one phone number row of a contact card and handles the actions on it. render fills icon,
 * label and value, and shows either the number or a masked "****". That choice combines
 * hideUserPrivateInfo, read once per instance from a resource flag and server config, with this
 * field's hideNumber. Tapping the eye button reveals the number through setNumber, sends an audit
 * record through report and removes the button; the save button and the row tap open sheets with
 * the same user and phone.
 */
package com.drarezo.contacts.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.goertek.im.R
import com.drarezo.base.BaseApplication
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ResUtils
import com.branoro.commonui.CommonApplication
import com.branoro.core.impl.Organization
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

import sysconfig.ServerScopeConfig

import app.bundle.BundleHandler

import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

abstract class VCardPhoneField(
    val base: Boolean,
    val iconRes: Int?,
    val keyRes: Int,
    val phone: String?, val extInfo: VCardExtInfo?, val user: OrganizationUser,
    private var hideNumber: Boolean = false
) : VCardField {
    //是否隐藏手机号
    private val hideUserPrivateInfo = ResUtils.getIntegerByName(
        BaseApplication.getInstance(),
        "f_hide_contact_number",
        0
    ) == 1
            && "true" != ServerScopeConfig.serverScopeLiveData.getConfigValue(
        "contacts_config",
        "show_user_private_info"
    )

    /**
     * Writes the number, adding province and city when the area number's text occurs anywhere
     * inside it. For example, area number 10 is found in phone "13910...", so the row reads the
     * phone, two spaces, the province, " -  " and the city. With no match or no province, only the
     * bare phone is shown.
     */
    private fun setNumber(it: View) {
        val area = extInfo?.phoneArea?.number?.toString()
        if (area != null && phone?.contains(area) == true && extInfo?.phoneArea?.province != null) {
            it.findViewById<TextView>(R.id.value)?.text =
                phone + "  " + extInfo.phoneArea?.province + " -  " + extInfo.phoneArea?.city
        } else {
            it.findViewById<TextView>(R.id.value)?.text = phone
        }
    }

    @SuppressLint("SetTextI18n")
    override fun render(view: View, position: Int) {
        iconRes?.let { view.findViewById<AppCompatImageView>(com.drarezo.contacts.R.id.icon)?.setImageResource(it) }
        view.findViewById<TextView>(R.id.key)?.text = view.context.getString(keyRes)
        val color = view.context.resources.getColor(com.drarezo.contacts.R.color.M11)
        view.findViewById<TextView>(R.id.value)?.setTextColor(color)

        //保存至通讯录和同步至系统通讯录按钮
        view.findViewById<View>(R.id.btn_save)?.setOnClickListener {
            //埋点事件
            BundleHandler.handleBundle("contacts_click_mobile_add", null)
            showSaveSheet(it, user, phone)
        }

        //隐藏显示手机号按钮
        val btnVisible = view.findViewById<View>(R.id.btn_visible)
        if (btnVisible != null) {
            // A GONE button is left as it is, so once the number has been revealed it stays shown
            // on later renders of this view. Otherwise the button is visible only when both the
            // global hide rule and hideNumber apply.
            if (btnVisible.visibility != View.GONE) {
                btnVisible.visibility =
                    if (hideUserPrivateInfo && hideNumber) View.VISIBLE else View.INVISIBLE
            }
            // A visible eye button means the number stays masked until the button is tapped.
            if (btnVisible.visibility == View.VISIBLE) {
                view.findViewById<TextView>(R.id.value)?.text = "****"
            } else {
                setNumber(view)
            }

            // The reveal also reports the view, sending an empty string when phone is null.
            btnVisible.setOnClickListener {
                //埋点事件
                BundleHandler.handleBundle("contacts_click_eye", null)
                setNumber(view)
                report(user, phone ?: "")
                // GONE, not INVISIBLE, marks the reveal as done for the check above.
                btnVisible.visibility = View.GONE
            }
        }
        // Layouts without an eye button always show the number.
        if (btnVisible == null) {
            setNumber(view)
        }
        if (clickable(view.context)) {
            view.setOnClickListener {
                if (phone?.isNotEmpty() == true) {
                    showCallSheet(it, phone, user, hideUserPrivateInfo && hideNumber)
                }
            }
        }
    }

    override fun title(context: Context): String {
        // Only the resource flag is checked here, so when it is set the title is just the label,
        // even when server config allows private info to be shown.
        return if (ResUtils.getIntegerByName(
                BaseApplication.getInstance(),
                "f_hide_contact_number",
                0
            ) == 1
        ) {
            context.getString(keyRes)
        } else context.getString(keyRes) + " " + toString()
    }

    override fun toString(): String {
        return phone ?: ""
    }

    override fun base(): Boolean {
        return base
    }

    override fun layoutId(): Int {
        return R.layout.item_vcard_phone
    }

    companion object {
        @JvmStatic
        fun report(user: OrganizationUser, phone: String) {
            // Builds a JSON record of who looked (current user, first department entry, time in
            // ms) and whose number was viewed.
            val userInfo = MucSdk.curUserInfo()
            val obj = JSONObject().apply {
                put("operatorUid", userInfo.uid)
                put("operatorEmpId", userInfo.empId)
                put("operatorNumber", userInfo.employeeNumber)
                put("operatorName", userInfo.name)
                put("operatorDeptName", userInfo.userDeptInfoList[0].deptName)
                put("operatorDeptNumber", userInfo.userDeptInfoList[0].deptNumber)
                put("operateTime", System.currentTimeMillis())

                put("checkEmpUid", user.uid)
                put("checkEmpId", user.empId)
                put("checkEmpName", user.name)
                put("checkPhoneNumber", phone)
            }.toString()
            val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), obj)
            val instance = Organization.getInstance(CommonApplication.getAppContext())
            // Runs on the IO scheduler with empty handlers, so the result and any error are
            // dropped and the caller never waits.
            instance.orgClient
                .report(requestBody)
                .subscribeOn(Schedulers.io()).subscribe({}, {})
        }
    }
}
