/*
 * Shows an organization member's phone numbers in an action sheet and dials the one that is
 * tapped. The fragment has no view of its own and is added by tag from one of the companion
 * functions, with either a uid and appkey or a ready user. onAttach fetches the user when none was
 * passed, then runs the access check. Unless checkAccess is false, that check clears four access
 * flags and sets each one again only when the server lists the matching field code.
 * showOptionSheet then lists only numbers that are both present and allowed.
 */
package com.drarezo.contacts.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair

import app.bundle.BundleHandler

import com.goertek.im.R
import com.drarezo.base.BaseApplication
import com.drarezo.base.BaseFragment
import com.drarezo.contacts.model.VCardPhoneField
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.util.LocaleHelper
import com.drarezo.util.PhoneUtils
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.bean.ErrorTipBean
import com.branoro.core.impl.Organization
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import com.branoro.utils.AppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class OrgCallFragment : BaseFragment() {

    /**
     * The flags start as true, so when the access check is skipped, every number the user has is
     * offered.
     */
    private var hasMobieAccess = true
    private var hasShortPhoneAccess = true
    private var hasTelAccess = true
    private var hasTelShortAccess = true


    companion object {
        private val TAG = "OrgCallFragment"
        private val EXTRA_UID = "uid"
        private val EXTRA_USER = "user"
        private val EXTRA_APPKEY = "appkey"
        private val EXTRA_CHECK_ACCESS = "checkAccess"

        fun showCallActionSheet(activity: androidx.fragment.app.FragmentActivity, uid: String, appkey: String?, checkAccess: Boolean) {
            var fragment = OrgCallFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_UID, uid)
                putString(EXTRA_APPKEY, appkey)
                putBoolean(EXTRA_CHECK_ACCESS, checkAccess)
            }
            // The fragment is added without a container, so it only drives the requests and the
            // sheet. It stays attached until dismiss removes it.
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commit()
        }

        /**
         * EXTRA_CHECK_ACCESS is not put here, so getBoolean later returns false and
         * checkUserDetailAccess shows the sheet without asking the server.
         */
        fun showCallActionSheet(activity: androidx.fragment.app.FragmentActivity, user: OrganizationUser) {
            var fragment = OrgCallFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(EXTRA_USER, user)
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commit()
        }
    }

    /**
     * 判断当前成员的电话号码是否可以查看
     */
    private fun checkUserDetailAccess(user: OrganizationUser) {
        // When arguments are null, checkAccess is null and the server check still runs. The check
        // is skipped only on an explicit false.
        val checkAccess: Boolean? = arguments?.getBoolean(EXTRA_CHECK_ACCESS, false)
        if (checkAccess != null && (!checkAccess)) {
            showOptionSheet(user)
            return
        }

        val lang: String = LocaleHelper.getLocale(context).toString()
        // Clearing the flags first means only the fields the server returns can enable a number.
        // For example, a reply listing only FD_Mobile leaves just the mobile entry.
        hasMobieAccess = false
        hasShortPhoneAccess = false
        hasTelAccess = false
        hasTelShortAccess = false
        val or = Organization.getInstance(requireContext())
        var observable = or.orgClient.checkUserDetailAccess(lang, user.empId)
        observable.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<VCardExtInfo>> {
                    override fun accept(result: Result<VCardExtInfo>) {
                        if (result.isSuccess) {
                            val data = result.data
                            // Unknown field codes are ignored. Null data or a null field list
                            // leaves all four flags false, which leads to the no-number tip.
                            data?.fieldList?.forEach {
                                when (it.fieldCode) {
                                    "FD_Mobile" -> {
                                        hasMobieAccess = true
                                    }
                                    "FD_Tel" -> {
                                        hasTelAccess = true
                                    }
                                    "FD_ShortPhone" -> {
                                        hasShortPhoneAccess = true
                                    }
                                    "FD_Tel_Short" -> {
                                        hasTelShortAccess = true
                                    }
                                }
                            }
                            showOptionSheet(user)
                        } else {
                            // The error text is built from the server's code and message, and the
                            // fragment then removes itself. A thrown error below does the same
                            // with a network error toast.
                            ToastUtils.showShort(requireContext(), ErrorTipBean.getErrorMsg(requireContext(), result.code.toString(), result.msg))
                            dismiss()
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        ToastUtils.showShort(requireContext(), R.string.network_error)
                        dismiss()
                    }
                })
    }

    private fun fetchUser() {
        // A missing uid is sent as an empty string. The appkey may be null.
        val uid = arguments?.getString(EXTRA_UID) ?: ""
        val appkey = arguments?.getString(EXTRA_APPKEY)
        var orgClient = Organization.getInstance(activity)
        var response = orgClient.getUser(OrgRequestHeaderBuilder.max(), uid, appkey)
        response.subscribeOn(Schedulers.io())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(t: Disposable) {
                        showLoading()
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OrgObserver<OrganizationUser>(requireContext()) {
                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                        dismiss()
                    }

                    override fun onFinal() {
                        hideTipsDialog();
                    }

                    @Throws(Exception::class)
                    override fun onSuccess(user: OrganizationUser) {
                        // A fetched user still goes through the access check, which may make a
                        // second request.
                        checkUserDetailAccess(user)
                    }
                })

    }

    private fun showOptionSheet(user: OrganizationUser) {
        val contactNumberList = ArrayList<Pair<Int, String>>()
        // When the integer resource f_hide_contact_number equals 1, titles are formatted with an
        // empty string in place of the number. Dialing still uses the real number.
        val hideContactNumber = ResUtils.getIntegerByName(BaseApplication.getInstance(), "f_hide_contact_number", 0) == 1
        // Entries are added in a fixed order: mobile, short phone, telephone, then short
        // telephone.
        if (!TextUtils.isEmpty(user.mobile) && hasMobieAccess) {
            contactNumberList.add(Pair(R.string.p_search_mobile_format, user.mobile))
        }
        var shortTel: String? = null
        // short_phone and short_tel are read from the contactExtras JSON. optString gives an empty
        // string for a missing key, so that entry is skipped. If the JSON cannot be parsed, the
        // error is logged and shortTel stays null, so neither short number is listed.
        if (!TextUtils.isEmpty(user.contactExtras)) {
            try {
                val jsonObject = JSONObject(user.contactExtras)
                val shortPhone = jsonObject.optString("short_phone");
                shortTel = jsonObject.optString("short_tel")
                if (!TextUtils.isEmpty(shortPhone) && hasShortPhoneAccess) {
                    contactNumberList.add(Pair(R.string.p_search_phone_no_format, shortPhone))
                }
            } catch (e: JSONException) {
                MLog.e(e)
            }
        }

        if (!TextUtils.isEmpty(user.getTelephonenumber()) && hasTelAccess) {
            contactNumberList.add(Pair(R.string.p_search_tel_format, user.telephonenumber))
        }
        if (!TextUtils.isEmpty(shortTel) && hasTelShortAccess) {
            contactNumberList.add(Pair(R.string.p_search_tel_no_format, shortTel))
        }
        if (contactNumberList.isEmpty()) {
            // With no allowed number, a tip is shown instead of the sheet, and dismiss is not
            // called on this path.
            showTips(4, getString(R.string.p_search_no_contact_number));
        } else {
            val adapter = object : McActionSheet.ListAdapter<Pair<Int, String>>(contactNumberList) {
                override fun getTitle(context: Context, option: Pair<Int, String>): String {
                    // The pair's first value is the format string resource and the second is the
                    // number inserted into it.
                    return context.getString(option.first!!, if (hideContactNumber) "" else option.second)
                }
            };
            adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<Pair<Int, String>> {
                override fun onItemClick(mcActionSheet: McActionSheet, itemHolder: McActionSheet.ItemHolder, option: Pair<Int, String>) {
                    // Mobile entries go through phoneCall, which also fires the
                    // contacts_click_call_mobile bundle event. Other entries dial directly. Both
                    // paths report the dialed number through VCardPhoneField.
                    if (option.first == R.string.p_search_mobile_format)
                        phoneCall(mcActionSheet.context, option.second)
                    else {
                        PhoneUtils.dial(mcActionSheet.context!!, option.second)
                        VCardPhoneField.report(user, option.second)
                    }
                    // Any tap removes this fragment after dialing.
                    dismiss()
                }

                private fun phoneCall(context: Context?, number: String) {
                    BundleHandler.handleBundle("contacts_click_call_mobile", null)
                    PhoneUtils.dial(context!!, number)
                    VCardPhoneField.report(user, number)
                }
            });
            McActionSheet.Builder().setAdapter(adapter).build().show(requireFragmentManager());
        }
    }

    fun dismiss() {
        // Removal uses the fragment manager that holds this fragment, in a new transaction.
        requireFragmentManager().beginTransaction().remove(this).commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parcelable user passed in skips the fetch and goes straight to the access check.
        val user: OrganizationUser? = arguments?.getParcelable(EXTRA_USER)
        if (user == null) {
            fetchUser()
        } else {
            checkUserDetailAccess(user)
        }
    }
}
