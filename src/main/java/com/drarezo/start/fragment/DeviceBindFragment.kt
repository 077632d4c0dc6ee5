/*
 * A fragment with no view of its own, added to an activity through attach(), that decides what
 * happens after a login. onLoginSuccess sets up H5Reporter and then either goes straight to next()
 * or, when the login asks for a device bind, shows BindDialogFragment. Agreeing runs
 * MdmHelper.bindDevice: success leads to next(), while failure shows an error dialog and logs out.
 * Rejecting calls cancel(), which returns to LoginActivity. next() hands a success Result to
 * MucSdk when the flow came from the login page, then opens MainActivity or LockActivity. If login
 * succeeds before the fragment is added, the login info is kept and replayed in onActivityCreated.
 */
package com.drarezo.start.fragment

import mop.H5Reporter
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.goertek.im.R
import com.drarezo.MdmHelper
import com.drarezo.base.BaseFragment
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.main.activity.MainActivity
import com.drarezo.mop.api.MopFetcher
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.activity.LockActivity
import com.drarezo.start.activity.LoginActivity
import com.drarezo.util.DeviceHelper
import com.drarezo.util.DeviceUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ErrorTipBean
import com.branoro.bean.SettingBean
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.type.MainFromType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import us.zoom.core.R as ZoomR

/**
 * 设备绑定Fragment;用于判断是否需要进行设备绑定
 */
class DeviceBindFragment : BaseFragment() {

    /**
     * Holds login info that arrived before the fragment was added; onActivityCreated replays it.
     */
    private var mLoginInfo: LoginInfo? = null
    /**
     * Either FROM_LOGIN or FROM_MAIN; only FROM_LOGIN makes next() report the result to MucSdk.
     */
    private var fromWhere: Int = FROM_MAIN
    /**
     * True while a bind dialog is up or its request is running, so a repeated onLoginSuccess does
     * not stack a second dialog.
     */
    private var hasShowDialog: Boolean = false


    /**
     * 退出
     */
    private fun cancel() {
        // Clearing the flag lets a later login show the bind dialog again.
        hasShowDialog = false
        val activity = activity ?: return
        // When the host already is the login screen, the user just stays there.
        if (activity !is LoginActivity) {
            LoginActivity.intent(activity).start()
            activity.finish()
        }
    }

    /**
     * 用户退出
     */
    fun logout() {
        ConnectApplication.getInstance().logout()
                .doFinally {
                    //do nothing
                }.subscribe()
    }


    /**
     * 完成步骤以后的下一步
     */
    fun next(loginInfo: LoginInfo) {
        hasShowDialog = false
        // Only the login-page flow waits on MucSdk's result listener, so a success Result with
        // code 0 is built for it here.
        if (fromWhere == FROM_LOGIN) {
            val result = Result<LoginInfo>()
            result.data = loginInfo
            result.code = 0
            result.msg = ""
            // The IM client knows the user from this answer on, before the IM login that the
            // listeners start: the main screen's first queries open the user's own IM store.
            MIMClient.onResume(MucSdk.uid(), MucSdk.empId(), MucSdk.accessToken())
            MucSdk.getInstance().handlerResultListener(result)
        }
        // 未开启签名解锁且跳过手势密码,或已设置过手势密码时进入主页
        if (!loginInfo.isSignUnlockEnabled && SettingBean.getInstance().isSkipLockPattern
                || SettingBean.getInstance().isLockPatternSet) {
            // A new main screen is not started when the host is already MainActivity.
            if (activity !is MainActivity) {
                MainActivity.intent(activity).from(MainFromType.LOGIN).start()
            }
        } else {
            //没有设置过手势密码
            LockActivity.intent(context).mode(1).force(loginInfo.isSignUnlockEnabled).start()
        }
        // The login screen is closed once the next screen has been started from it.
        if (activity is LoginActivity) {
            activity?.finish()
        }
    }

    fun showErrorDialog(code: Int?, message: String?, data: Any?) {
        // The message comes from ErrorTipBean by the code's string form, with the server message
        // passed along.
        var msg = ErrorTipBean.getErrorMsg(requireContext(), code.toString(), message)

        // For code 60010 the message is a format string that is filled with a number taken from
        // data.
        if (code == 60010) {
            //兼容数字不是整数的情况
            val date: Any = if (data != null && data.toString().matches("-?[0-9]+(\\.[0-9]+)?".toRegex())) {
                (data as Double).toInt()
            } else {
                "0"
            }
            msg = String.format(msg, date)
        }
        val builder = AlertDialog.Builder(requireActivity())
                .setMessage(msg)
                .setPositiveButton(ZoomR.string.ok) { dialog, which -> cancel() }
                .create()

        val dialog = McDialogFragment.newInstance(builder)
        dialog.show(childFragmentManager)
    }

    class RejectTipsFragment : DialogFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The tip cannot be dismissed without pressing its button.
            isCancelable=false
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The text is always the error message looked up for code 60101.
            val msg = ErrorTipBean.getErrorMsg(requireContext(), "60101", null)
            return AlertDialog.Builder(requireContext()).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.p_start_bind_reject_ensure) { dialog, which ->
                        LoginActivity.intent(context).start()
                    }
                    .create()
        }
    }

    /**
     * Subclasses supply next(). The success, report and failure overrides below are empty, so a
     * subclass does nothing on those paths unless it overrides them.
     */
    abstract class Observer(context: Context?) : McObserver<Result<*>>(context) {

        abstract fun next(loginInfo: LoginInfo)

        @Throws(Exception::class)
        public override fun onSuccess(result: Result<*>?) {

        }

        public override fun report(context: Context, e: Throwable) {}

        public override fun onFailed(e: Throwable) {

        }

    }

    /**
     * fromWhere is stored before the isAdded check so that the replay in onActivityCreated keeps
     * it.
     */
    fun onLoginSuccess(loginInfo: LoginInfo, fromWhere: Int) {
        this.fromWhere = fromWhere
        // attach() commits its transaction asynchronously, so this can run before the fragment is
        // added. The call is deferred rather than dropped.
        if (!isAdded) {
            mLoginInfo = loginInfo
            return
        }
        // The reporter gets the device id and employee id lazily through MopFetcher before onLogin
        // is reported.
        H5Reporter.getInstance().setup(object : MopFetcher {
            override fun fetchDeviceId(context: Context): String? {
                return DeviceHelper.deviceId(context)
            }

            override fun fetchEmpId(): String? {
                return MucSdk.empId()
            }
        })
        H5Reporter.getInstance().onLogin()

        if (loginInfo.isDoDeviceBind) {
            // A second success while a dialog is already shown is ignored.
            if (hasShowDialog) {
                return
            }
            val dialog = BindDialogFragment()
            dialog.isCancelable = false
            dialog.setPositiveClickListener(DialogInterface.OnClickListener { dialog1, which ->
                val map = HashMap<String, String>()
                // A null application name is sent as an empty string.
                map["appName"] = DeviceUtils.getApplicationName(requireContext()) ?: ""
                // The bind request runs on the io scheduler, and its result comes back on the main
                // thread. bindToLifecycle ties the request to this fragment's lifecycle.
                MdmHelper.bindDevice(map).subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            showLoading()
                        }.compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally {
                            // This runs on success, on failure and on error alike, hiding the
                            // loading tip and allowing another dialog.
                            hideTipsDialog()
                            hasShowDialog = false
                        }
                        .subscribe({ result ->
                            if (result != null) {
                                if (result.isSuccess()) {
                                    next(loginInfo)
                                } else {
                                    showErrorDialog(result.code, result.msg, result.data)
                                    logout()
                                }
                            }
                        }, {
                            // A network error shows a fixed network-error text, using
                            // Int.MAX_VALUE as the code so the 60010 branch is skipped, then logs
                            // out.
                            showErrorDialog(Int.MAX_VALUE, requireContext().getString(R.string.p_app_card_net_work_error), null)
                            logout()
                        })
            })
            dialog.setNegativeClickListener(DialogInterface.OnClickListener { dialog1, which ->
                cancel()
            })
            // commitAllowingStateLoss lets the dialog be added even after the activity's state has
            // been saved.
            childFragmentManager.beginTransaction().add(dialog, "DeviceBindFragment").commitAllowingStateLoss()
            hasShowDialog = true
        } else {
            next(loginInfo)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replays a login that arrived before the fragment was attached.
        mLoginInfo?.let { onLoginSuccess(it, fromWhere) }
    }

    fun onLoginFail(throwable: Throwable) {

    }

    fun onLogout() {

    }

    /**
     * 绑定框
     */
    class BindDialogFragment : DialogFragment() {

        /**
         * The listeners live only in fields, so they must be set before the dialog is created; the
         * positive one carries the whole bind request.
         */
        private var mPositiveClickListener: DialogInterface.OnClickListener? = null
        private var mNegativeClickListener: DialogInterface.OnClickListener? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            isCancelable = false
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The dialog needs an attached context, which holds once onCreateDialog runs.
            return AlertDialog.Builder(context!!)
                    .setTitle(R.string.p_start_bind_alert_title)
                    .setMessage(R.string.p_start_bind_alert_msg)
                    .setPositiveButton(R.string.p_start_bind_agree, mPositiveClickListener)
                    .setNegativeButton(R.string.p_start_bind_reject, mNegativeClickListener)
                    .create()
        }

        fun setPositiveClickListener(mPositiveClickListener: DialogInterface.OnClickListener?) {
            this.mPositiveClickListener = mPositiveClickListener
        }

        fun setNegativeClickListener(mNegativeClickListener: DialogInterface.OnClickListener?) {
            this.mNegativeClickListener = mNegativeClickListener
        }
    }

    companion object {

        val TAG: String = DeviceBindFragment::class.java.simpleName
        /**
         * 从登录页过来
         */
        const val FROM_LOGIN = 1

        /**
         * 从默认的mainActivity页面过来
         */
        const val FROM_MAIN = 2


        /**
         * Adds a new fragment under TAG and returns it at once, before the transaction has run;
         * callers may call onLoginSuccess right away.
         */
        @JvmStatic
        fun attach(activity: FragmentActivity): DeviceBindFragment {
            val fragment = DeviceBindFragment()
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            return fragment
        }
    }


}
