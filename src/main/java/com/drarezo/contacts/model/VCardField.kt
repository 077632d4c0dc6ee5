/*
 * Defines the contract for one row of a contact card: each implementer supplies its order, a
 * layout, visibility and base flags, and binds its own view in render. Default methods provide
 * bottom action sheets for copying text, opening a link, jumping to an organization, calling or
 * saving a phone number, and copying or mailing an address. Every sheet is built the same way: a
 * McActionSheet.ListAdapter over its items, a click listener that acts on the tapped item, and a
 * show on the fragment manager of the given context, which must therefore be a FragmentActivity.
 * The call sheet leads into the save sheet, and the private dial is reached only from the call
 * sheet.
 */
package com.drarezo.contacts.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.base.BaseActivity
import com.drarezo.base.annotation.McAspect
import com.drarezo.contacts.activity.OrganizationActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.PhoneUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.bean.ContactBean
import com.branoro.commonui.type.From
import com.branoro.commonui.util.ClassUtil
import com.branoro.commonui.util.WebHelper
import com.branoro.model.OrganizationUser
import com.branoro.utils.MailUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface VCardField {

    fun getSeq(): Int

    @LayoutRes
    fun layoutId():Int

    /**
     * Implementers that do not override this get the object's toString() as the row title.
     */
    fun title(context: Context): String{
        return  toString()
    }

    fun visible():Boolean

    fun base():Boolean

    fun render(view:View, seq:Int)

    /**
     * The default comes from a boolean resource, so it is decided by resource configuration and is
     * the same for every field that does not override it.
     */
    fun clickable(context: Context): Boolean{
        return context.resources.getBoolean(R.bool.p_contacts_vcard_text_field_clickable)
    }

    /**
     * Offers a single copy action whose items are plain strings rather than resource ids.
     */
    fun showSheet(view: View, value:String){
        val titles = arrayOf<String>(view.context.getString(R.string.p_contacts_vcard_sheet_copy))

        val listAdapter = McActionSheet.ListAdapter<String>(*titles)

        listAdapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<String> {
            override fun onItemClick(sheet: McActionSheet?, holder: McActionSheet.ItemHolder?, title: String?) {
                // Because the sheet has only one item, any tap copies value without checking which
                // title was chosen.
                PhoneUtils.copy(view.context, value)
                ToastUtils.showShort(view.context, R.string.vcard_copy_success)
            }
        })
        val actionSheet = McActionSheet.Builder().setAdapter(listAdapter).build()
        // The cast throws ClassCastException if the view's context is not a FragmentActivity.
        actionSheet.show((view.context as FragmentActivity).supportFragmentManager)
    }

    fun openUrl(view: View, value: String, user: OrganizationUser){
        var url = value
        if (url.contains("?")){
            url = "$url&empId=${user.empId}"
        }else{
            url = "$url?empId=${user.empId}"
        }
        // The resulting address opens in the in-app web page, tagged as coming from From.WEB.
        WebHelper.intent(view.context)
            .url(url)
            .from(From.WEB)
            .start()
    }

    /**
     * The sheet items are string resource ids. The listener matches on the id to open the
     * organization for deptId or to copy deptName.
     */
    fun showOrgSheet(context: Context, deptId: String, deptName: String){
        val titles = arrayOf(R.string.p_contacts_view_organization, R.string.p_contacts_vcard_sheet_copy)

        // getTitle turns each resource id into its display text; the id itself stays the item the
        // listener receives.
        val listAdapter = object : McActionSheet.ListAdapter<Int>(*titles) {
            override fun getTitle(context: Context, item: Int): String {
                return context.getString(item)
            }
        }

        listAdapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, title: Int?) {
                when (title) {

                    R.string.p_contacts_view_organization -> {
                        OrganizationActivity.start(context, deptId)
                    }
                    R.string.p_contacts_vcard_sheet_copy -> {
                        PhoneUtils.copy(context, deptName)
                        ToastUtils.showShort(context, R.string.vcard_copy_success)
                    }
                }
            }
        })
        val actionSheet = McActionSheet.Builder().setAdapter(listAdapter).build()
        actionSheet.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * Offers call, save and copy for phone. When hideNumber is true, the call item shows only its
     * label; otherwise the number follows the label text directly, with no separator added.
     */
    fun showCallSheet(view: View, phone:String, user: OrganizationUser, hideNumber:Boolean = false){
        val titles = arrayOf(R.string.p_contacts_vcard_sheet_call,
            R.string.p_contacts_vcard_sheet_save_phone,
            R.string.p_contacts_vcard_sheet_copy)

        val listAdapter = object : McActionSheet.ListAdapter<Int>(*titles) {
            override fun getTitle(context: Context, item: Int): String {
                if (item == R.string.p_contacts_vcard_sheet_call){
                    return """${context.getString(item)}${if (hideNumber) "" else phone}"""
                }
                return context.getString(item)
            }
        }

        listAdapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, title: Int?) {
                // The sheet is dismissed before the chosen action runs, including before the save
                // sheet is shown.
                sheet.dismiss()
                when (title) {
                    R.string.p_contacts_vcard_sheet_call -> {
                        dial(view.context, phone)
                    }
                    R.string.p_contacts_vcard_sheet_send_sms -> {
                        try {
                            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
                            intent.putExtra("sms_body", "")
                            view.context.startActivity(intent)
                        }catch (e:Exception){
                            ToastUtils.showShort(view.context, R.string.no_support_sms)
                        }
                    }
                    R.string.p_contacts_vcard_sheet_save_phone -> {
                        // Passes the same user and phone to the second-level sheet for creating or
                        // updating a device contact.
                        showSaveSheet(view, user, phone)
                    }
                    R.string.p_contacts_vcard_sheet_copy -> {
                        PhoneUtils.copy(view.context, phone)
                        ToastUtils.showShort(view.context, R.string.vcard_copy_success)
                    }
                }
            }
        })
        val actionSheet = McActionSheet.Builder().setAdapter(listAdapter).build()
        actionSheet.show((view.context as FragmentActivity).supportFragmentManager)
    }

    /**
     * Records the "contacts_click_call_mobile" event through BundleHandler and then opens the
     * dialer with the number filled in. ACTION_DIAL does not place the call itself.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
     */
    private fun dial(context: Context, phone: String) {
        BundleHandler.handleBundle("contacts_click_call_mobile",null)
        val uri = Uri.parse("tel:$phone")
        val intent = Intent(Intent.ACTION_DIAL, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Lets the user either create a new device contact from user and phoneNumber or add
     * phoneNumber to an existing contact. phoneNumber may be null and is passed on unchanged.
     */
    @McAspect
    fun showSaveSheet(view: View, user: OrganizationUser, phoneNumber: String?) {
        val titles = arrayOf(R.string.p_contacts_vcard_sheet_create_contact,R.string.p_contacts_vcard_sheet_update_contact)

        val listAdapter = object : McActionSheet.ListAdapter<Int>(*titles) {
            override fun getTitle(context: Context, item: Int): String {
                return context.getString(item)
            }
        }

        listAdapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, title: Int?) {
                sheet.dismiss()
                when (title) {
                    R.string.p_contacts_vcard_sheet_create_contact -> {
                        // This cast requires the view's context to be a BaseActivity, which is
                        // stricter than the FragmentActivity cast used to show the sheet.
                        val activity = view.context as BaseActivity<*>
                        // Builds the contact intent on the io scheduler and starts it on the main
                        // thread. bindToLifecycle ties the subscription to the activity, and the
                        // empty error handler drops any failure without notice.
                        ContactBean.addContacts(view.context, user, phoneNumber)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(activity.bindToLifecycle())
                            .subscribe({ it: Intent -> activity.startActivity(it) }, { })
                    }
                    R.string.p_contacts_vcard_sheet_update_contact -> {

                        // Unlike the create branch, this call is synchronous and not bound to any
                        // lifecycle.
                        ContactBean.saveExist(view.context, phoneNumber)

                    }
                }
            }
        })
        val actionSheet = McActionSheet.Builder().setAdapter(listAdapter).build()
        actionSheet.show((view.context as FragmentActivity).supportFragmentManager)
    }

    /**
     * The mail item is offered only when ClassUtil.isMailPresent() returns true; otherwise the
     * sheet holds only the copy item.
     */
    fun showMailSheet(view: View, mail:String, user: OrganizationUser){
        val titles = if (ClassUtil.isMailPresent()){
            arrayOf(R.string.p_contacts_vcard_sheet_copy,R.string.p_contacts_vcard_sheet_mail)
        }else {
            arrayOf(R.string.p_contacts_vcard_sheet_copy)
        }

        val listAdapter = object : McActionSheet.ListAdapter<Int>(*titles) {
            override fun getTitle(context: Context, item: Int): String {
                return context.getString(item)
            }
        }

        listAdapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Int> {
            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder, title: Int?) {
                sheet.dismiss()
                when (title) {
                    R.string.p_contacts_vcard_sheet_copy -> {
                        PhoneUtils.copy(view.context, mail)
                        ToastUtils.showShort(view.context, R.string.vcard_copy_success)
                    }
                    R.string.p_contacts_vcard_sheet_mail -> {
                        // Mail is sent only after two checks pass: MailUtil.hasMailAccess returns
                        // true and a current user is available from MucSdk. Each failed check
                        // shows its own toast.
                        if (!MailUtil.hasMailAccess(view.context)) {
                            ToastUtils.showShort(view.context, R.string.p_contacts_mail_access_error)
                        }else {
                            // The returned user info is checked only for null and is not otherwise
                            // used.
                            val createUserInfo = MucSdk.curUserInfo()
                            if (createUserInfo != null) {
                                // The recipient comes from user.getCn() and user.mail, not from
                                // the mail argument that the copy branch uses.
                                MailUtil.sendMail(view.context, user.getCn(), user.mail)
                            }else {
                                ToastUtils.showShort(view.context, R.string.mc_get_user_info_error)
                            }
                        }
                    }
                }
            }
        })

        val actionSheet = McActionSheet.Builder().setAdapter(listAdapter).build()

        actionSheet.show((view.context as FragmentActivity).supportFragmentManager)
    }
}
