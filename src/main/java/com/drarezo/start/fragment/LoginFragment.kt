/*
 * Runs the login screen. It binds four view sections from one inflated layout and prefills the
 * username and password from arguments, or the username from the last saved entry. The login
 * button is enabled only while both fields hold text. A tap validates the input and strips
 * whitespace, saves the username, then runs an Rx chain that tears down the previous session's
 * components and calls password login on MucSdk, handing success to DeviceBindFragment. Failures
 * arrive through the auth callback registered in onViewCreated and are routed by error code in
 * dealLoginFailed. A language change restarts the login activity with the typed values, and a
 * pending data erase shows a loading dialog until its work ends.
 */
package com.drarezo.start.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.work.WorkInfo
import com.goertek.im.R
import com.google.gson.JsonElement
import com.drarezo.base.BaseApplication
import com.drarezo.base.BaseFragment
import com.drarezo.base.annotation.McAspect
import com.drarezo.LanguageHelper
import com.drarezo.http.error.McHttpException
import com.drarezo.http.result.Result
import com.drarezo.im.core.ImConnectManager
import com.drarezo.log.MLog
import com.drarezo.main.MainHelper
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.activity.LoginActivity
import com.drarezo.start.bean.LoginHrefBean
import com.drarezo.start.widget.LanguageOptionAdapter
import com.drarezo.start.widget.LoginPwdTextWatcher
import com.drarezo.start.widget.LoginUserTextWatcher
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sysconfig.ServerInfoResult
import com.drarezo.tanslate.TranslateHelper
import com.drarezo.util.DeviceHelper
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.LocaleHelper
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ConfigBean
import com.branoro.bean.ErrorTipBean
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.databinding.PStartLoginBottomBinding
import com.branoro.connect.databinding.PStartLoginHrefBinding
import com.branoro.connect.databinding.PStartLoginInputBinding
import com.branoro.connect.databinding.PStartLoginTopBinding
import com.branoro.core.impl.Organization
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.job.DataEraseJob
import com.branoro.serviceno.bean.ServiceBean
import app.bundle.BundleHandler
import sysconfig.ServerScopeConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Binding references live only between onCreateView and onDestroyView, so all view access uses
 * safe calls and does nothing once the view is gone.
 */
class LoginFragment : BaseFragment() {

    private var inputBinding: PStartLoginInputBinding? = null
    private var hrefBinding: PStartLoginHrefBinding? = null
    private var bottomBinding: PStartLoginBottomBinding? = null
    private var topBinding: PStartLoginTopBinding? = null

    /**
     * Values come from the arguments written by newInstance. extraUsername is replaced in
     * onViewCreated by the last saved username when the argument is absent.
     */
    private var extraUsername: String? = null
    private var extraPassword: String? = null

    /**
     * Set on every attach; login success is handed to it in login's subscriber.
     */
    var deviceBindFragment: DeviceBindFragment? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        deviceBindFragment = DeviceBindFragment.attach(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extraUsername = arguments?.getString(KEY_EXTRA_USERNAME)
        extraPassword = arguments?.getString(KEY_EXTRA_PASSWORD)
        // The password is logged only as a mask, or as null when absent.
        MLog.i("extraUsername: $extraUsername extraPassword: ${if (extraPassword == null) null else "******"}")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_login, container, false)
        // Each binding is bound to a child container of the single inflated layout rather than
        // inflated on its own.
        topBinding = PStartLoginTopBinding.bind(rootView.findViewById(com.goertek.im.R.id.p_start_login_logo_layout))
        inputBinding = PStartLoginInputBinding.bind(rootView.findViewById(com.goertek.im.R.id.login_input_layout))
        hrefBinding = PStartLoginHrefBinding.bind(rootView.findViewById(com.goertek.im.R.id.href_layout))
        bottomBinding = PStartLoginBottomBinding.bind(rootView.findViewById(com.goertek.im.R.id.p_start_login_bottom))
        return rootView
    }

    @McAspect
    override fun onDestroyView() {
        super.onDestroyView()
        inputBinding = null
        hrefBinding = null
        bottomBinding = null
        topBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Colours the activity's content root, which is wider than this fragment's own view.
        val p_start_login = view.rootView.findViewById<View>(android.R.id.content)
        p_start_login.setBackgroundColor(Color.WHITE)
        bottomBinding?.versionText?.text = "1.0.1.240105001"

        LoginHrefBean(requireContext())
            .init(hrefBinding?.hrefA, hrefBinding?.hrefB, hrefBinding?.hrefC)
            .loginHref

        // Uses the key written on every valid login attempt in the click handler below, so the
        // last tried username is prefilled.
        if (extraUsername == null) {
            extraUsername = ConfigBean.getInstance().get("sys_last_login_page_username")
        }
        // Starts masked. togglePassword and the delete-key listener both test for this exact
        // shared PasswordTransformationMethod instance.
        inputBinding?.passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()

        // Both watchers re-run checkAccountPasswordLength on each edit, so the button state
        // follows the two fields.
        inputBinding?.usernameInput?.addTextChangedListener(object :
            LoginUserTextWatcher(inputBinding?.usernameInput, inputBinding?.clearUsernameButton) {
            override fun afterTextChanged(s: Editable?) {
                checkAccountPasswordLength()
            }
        })
        inputBinding?.usernameInput?.imeOptions = EditorInfo.IME_ACTION_NEXT

        inputBinding?.passwordInput?.addTextChangedListener(object : LoginPwdTextWatcher(
            inputBinding?.passwordInput, inputBinding?.clearPasswordButton, inputBinding?.togglePasswordButton
        ) {
            override fun afterTextChanged(s: Editable?) {
                checkAccountPasswordLength()
            }
        })
        inputBinding?.passwordInput?.imeOptions = EditorInfo.IME_ACTION_GO
        // The IME Go action reuses the login button's click listener, so the keyboard path gets
        // the same validation.
        inputBinding?.passwordInput?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                inputBinding?.loginButton?.callOnClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The underline view is looked up through the fragment view when focus changes, and its
        // selected state mirrors the focus.
        inputBinding?.usernameInput?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            this@LoginFragment.view?.findViewById<View>(com.goertek.im.R.id.username_underline)?.setSelected(hasFocus)
        }
        inputBinding?.passwordInput?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            this@LoginFragment.view?.findViewById<View>(R.id.password_underline)?.setSelected(hasFocus)
        }

        inputBinding?.usernameInput?.setText(extraUsername)
        if (!TextUtils.isEmpty(extraUsername)) {
            inputBinding?.usernameInput?.setSelection(extraUsername!!.length)
        }
        inputBinding?.passwordInput?.setText(extraPassword)
        // With a prefilled username, focus moves to the password with the cursor at its end. For
        // example, username "amy" and no password gives selection 0 in the password field.
        // Otherwise the username field gets focus.
        if (!TextUtils.isEmpty(extraUsername)) {
            var pwdLen = 0
            if (!TextUtils.isEmpty(extraPassword)) {
                pwdLen = extraPassword!!.length
            }
            inputBinding?.passwordInput?.setSelection(pwdLen)
            inputBinding?.passwordInput?.requestFocus()
        } else {
            inputBinding?.usernameInput?.setSelection(extraUsername?.length ?: 0)
            inputBinding?.usernameInput?.requestFocus()
        }
        initLanguageTV(bottomBinding?.languageLayout)
        inputBinding?.loginButton?.setOnClickListener { view1: View? ->
            var username = inputBinding?.usernameInput?.getText().toString().trim { it <= ' ' }
            username = username.replace("\\s*".toRegex(), "")

            var password = inputBinding?.passwordInput?.getText().toString().trim { it <= ' ' }
            password = password.replace("\\s*".toRegex(), "")
            // Checks run in order: empty username, empty password, password shorter than 4, then
            // connectivity. Only the first failure shows a toast. Example: "ab c" is cleaned to
            // "abc" (length 3) and rejected as too short.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showShort(requireContext(), R.string.login_username_cannot_be_empty)
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(requireContext(), R.string.login_password_cannot_be_empty)
            } else if (password.length < 4) {
                ToastUtils.showShort(requireContext(), R.string.login_password_short)
            } else {
                if (!NetworkUtils.isConnected(requireContext())) {
                    ToastUtils.showShort(requireContext(), R.string.tips_network_fail)
                } else {
                    // Writes the cleaned values back so the fields show exactly what is sent. This
                    // fires the text watchers again.
                    inputBinding?.usernameInput?.setText(username)
                    inputBinding?.passwordInput?.setText(password)
                    inputBinding?.passwordInput?.setSelection(password.length)
                    inputBinding?.passwordInput?.requestFocus()
                    // Saved before the network call, so a failed attempt still sets the prefill
                    // for next time.
                    ConfigBean.getInstance().config("sys_last_login_page_username", username)
                    KeyboardUtils.hideSoftInput(requireActivity())
                    login(username, password)
                }
            }
        }
        bottomBinding?.languageLayout?.setOnClickListener { view1: View? -> clickLanguage() }
        inputBinding?.togglePasswordButton?.setOnClickListener { v: View? -> togglePassword() }
        inputBinding?.clearUsernameButton?.setOnClickListener { view1: View? -> inputBinding?.usernameInput?.setText("") }
        inputBinding?.clearPasswordButton?.setOnClickListener { view1: View? -> inputBinding?.passwordInput?.setText("") }
        bottomBinding?.versionText?.setOnClickListener { view1: View? -> clickVersion() }
        inputBinding?.passwordInput?.let { password ->
            // Delete on a masked, non-blank password clears the whole field
            password.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
                if (event.keyCode == KeyEvent.KEYCODE_DEL && password.transformationMethod != null) {
                    // Only the masked state qualifies; in plain-text mode Delete behaves normally.
                    // The check uses only keyCode, so it runs on key down and key up. The first
                    // event clears and consumes, and the second sees a blank field and returns
                    // false.
                    if (password.transformationMethod == PasswordTransformationMethod.getInstance()) {
                        if (!password.text.toString().isBlank()) {
                            password.setText("")
                            return@setOnKeyListener true
                        }
                    }
                }
                false
            }
        }

        // Runs each time the view is created, so a pending erase is picked up on every visit.
        checkDataErase()
        // The registration is tied to the fragment lifecycle. Only failures are handled here: a
        // non-null error goes through runOnUiThread to dealLoginFailed, and null errors are
        // ignored. Success is handled by the subscriber in login.
        MucSdk.regAuthCallback(object : MucAuthListener {
            override fun onLoginFail(e: Throwable?) {
                e?.let {
                    runOnUiThread { dealLoginFailed(it) }
                }
            }

            override fun onLoginSuccess(info: LoginInfo?) {}

            override fun onLogout() {}
        }, lifecycle)

    }

    /**
     * Observes the erase work with the view lifecycle. A null WorkInfo is ignored. ENQUEUED shows
     * the erasing message, RUNNING changes nothing, and any other state hides the dialog. Only
     * SUCCEEDED restarts the app.
     */
    private fun checkDataErase() {
        if (DataEraseJob.hasPendingDataErase(context)) {
            DataEraseJob.enqueueDataErase().observe(viewLifecycleOwner) { workInfo: WorkInfo? ->
                if (workInfo != null) {
                    if (workInfo.state == WorkInfo.State.ENQUEUED) {
                        showLoading(getString(R.string.mc_erasing_data), false)
                    } else if (workInfo.state == WorkInfo.State.RUNNING) {
                    } else {
                        hideTipsDialog()
                        if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                            DataEraseJob.restartApp(BaseApplication.getInstance())
                        }
                    }
                }
            }
        }
    }

    @McAspect
    private fun initLanguageTV(languageLayout: View?) {
        // The label shows the name LanguageHelper gives for the current language.
        bottomBinding?.languageText?.text = LanguageHelper.getCurrentLanguageName(requireContext())
    }


    /**
     * On selection it applies the locale to the application context and clears TranslateHelper. It
     * then relaunches LoginActivity in a fresh task with the trimmed username and password, so the
     * typed values survive the restart, and finishes this activity. The label briefly shows the
     * language code in upper case.
     */
    private fun clickLanguage() {
        val context = requireContext()
        val languageOptionAdapter = LanguageOptionAdapter(context)
        languageOptionAdapter.languageListener = { _, _, language ->
            LocaleHelper.setLocale(requireContext().applicationContext, language)
            TranslateHelper.clear()
            bottomBinding?.languageText?.text = language.uppercase(Locale.getDefault())
            val username = inputBinding?.usernameInput?.text?.toString()?.trim { it <= ' ' }
            val password = inputBinding?.passwordInput?.text?.toString()?.trim { it <= ' ' }
            LoginActivity.intent(activity)
                .user(username)
                .password(password)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                .start()
            requireActivity().finish()
        }
        McActionSheet.Builder().setAdapter(languageOptionAdapter).build().show(childFragmentManager)
    }

    private fun clickVersion() {
    }

    /**
     * 显示和隐藏密码
     */
    private fun togglePassword() {
        val binding = inputBinding ?: return
        val password = binding.passwordInput

        // 密码不可见->可见
        if (password.transformationMethod != null) {
            // Swaps between the two shared transformation instances, keeping the cursor at the
            // end. Any other transformation method is left unchanged. The clear button is made
            // visible in both directions.
            if (password.transformationMethod == PasswordTransformationMethod.getInstance()) {
                binding.togglePasswordButton.setImageResource(R.drawable.p_start_login_invisible)
                password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                password.setSelection(password.getEditableText()?.length ?: 0)
                binding.clearPasswordButton.visibility = View.VISIBLE
            } else if (password.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                binding.togglePasswordButton.setImageResource(R.drawable.p_start_login_visible)
                password.transformationMethod = PasswordTransformationMethod.getInstance()
                password.setSelection(password.getEditableText()?.length ?: 0)
                binding.clearPasswordButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A 100 ms timer starts the chain. The filter drops the tick if the activity is gone, which
     * ends the chain with no login. closeDb and showLoading run on subscription, bindToLifecycle
     * disposes with the lifecycle, and doOnError hides the loading dialog for upstream failures.
     */
    private fun login(username: String?, password: String?) {
        BundleHandler.handleBundle("log_manual", null)
        // Also stored under LOGIN_USERNAME in the "username_pref" preferences, separate from the
        // ConfigBean key saved on click.
        val sharedPreferences = requireActivity().getSharedPreferences("username_pref", Context.MODE_PRIVATE)
        sharedPreferences.edit().putString("LOGIN_USERNAME", username).apply()
        Observable.timer(100, TimeUnit.MILLISECONDS)
            .filter { o: Long? -> activity != null } //利用filter操作符处理空指针，如果activity空取消订阅事件
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { aLong: Disposable? -> closeDb() }
            .compose(bindToLifecycle())
            .doOnSubscribe { showLoading() }
            .doOnError { throwable: Throwable? -> hideTipsDialog() }
            .map { aLong: Long? ->
                val deviceId = DeviceHelper.deviceId(requireContext())
                deviceId
            }
            .flatMap { deviceId: String? ->
                val key = "sys_login_from_h5"
                // Marks this login as not coming from H5 just before the password login call.
                ConfigBean.getInstance().config(key, false)
                MucSdk.getInstance().pwdLogin(username, password)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loginInfoResult: Result<LoginInfo?> ->
                hideTipsDialog()
                // Requires non-null data; a null would throw into the error consumer, which only
                // logs. Failures that MucSdk reports through the auth callback are shown to the
                // user by dealLoginFailed.
                deviceBindFragment?.onLoginSuccess(loginInfoResult.data!!, 1)
            }) { throwable: Throwable -> MLog.e(throwable) }
    }

    /**
     * Each teardown step is wrapped on its own so one failure does not skip the rest. The order is
     * organization redirect, service logout, clearing MucSdk login info, IM connection release,
     * and then the sticker core, which is destroyed only if it was initialized.
     */
    private fun closeDb() {
        runCatching {
            Organization.getInstance(requireContext()).redirect()
        }
        runCatching {
            ServiceBean.doLogout()
        }
        runCatching {
            MucSdk.clearLoginInfo()
        }
        runCatching {
            ImConnectManager.getInstance().release2()
        }
        runCatching {
            if (StickerCore.isInitialized()) {
                StickerCore.getInstance().destroy()
            }
        }
    }

    /**
     * 登录失败处理
     */
    fun dealLoginFailed(throwable: Throwable) {
        MLog.e(throwable)
        hideTipsDialog()
        // Guarded so that an error while clearing login info cannot stop the failure from being
        // shown.
        try {
            MucSdk.clearLoginInfo()
        } catch (e: Exception) {
            MLog.e(e)
        }
        // Only McHttpException codes listed below get special handling, and each of those branches
        // returns. Any other error, or any other exception type, falls through to the toast at the
        // end.
        if (throwable is McHttpException) {
            when (throwable.errorCode) {
                60010, 60102, 61070, 61071 ->{
                    // These four codes are delegated to MainHelper, which needs the host activity
                    // to be a McBaseActivity for the cast.
                    MainHelper.dealDeviceBindError(requireActivity() as McBaseActivity, throwable)
                    return
                }
                // These codes share one fixed account-or-password dialog, shown through
                // McDialogFragment on the child fragment manager.
                61003, 61008, 61015 -> {
                    val alertDialog =
                        androidx.appcompat.app.AlertDialog.Builder(requireContext()).setMessage(R.string.p_main_account_or_password_error)
                            .setPositiveButton(
                                R.string.p_favorites_known
                            ) { d: DialogInterface, which: Int -> d.dismiss() }.create()
                    val dialogFragment = McDialogFragment.newInstance(alertDialog)
                    dialogFragment.show(childFragmentManager)
                    return
                }
                61021 -> {
                    // The default of 10 is used when throwable.data is not a LoginInfo. Otherwise
                    // its loginLimitTime is formatted into the message.
                    var loginLimitTime = 10
                    val loginInfo: LoginInfo? = throwable.data as? LoginInfo
                    if (loginInfo != null) {
                        loginLimitTime = loginInfo.loginLimitTime
                    }
                    val dialog =
                        androidx.appcompat.app.AlertDialog.Builder(requireContext())
                            .setMessage(getString(R.string.p_start_login_error_time, loginLimitTime))
                            .setPositiveButton(
                                R.string.p_favorites_known
                            ) { d: DialogInterface, which: Int -> d.dismiss() }.create()
                    val df = McDialogFragment.newInstance(dialog)
                    df.show(childFragmentManager)
                    return
                }
                // The message comes from ErrorTipBean using the code and server message. The
                // button reads the cached server scope, takes the "updatePwd" string of the first
                // entry with code "commonConfig", and opens it in a web page.
                260000 -> {
                    val alertDialog =
                        androidx.appcompat.app.AlertDialog
                            .Builder(requireContext())
                            .setMessage(
                                ErrorTipBean.getErrorMsg(
                                    requireContext(), throwable.errorCode.toString(),
                                    throwable.message
                                )
                            )
                            .setPositiveButton(
                                R.string.setting_modify_pwd
                            ) { d: DialogInterface, which: Int ->
                                d.dismiss()
                                Observable.just(ServerScopeConfig.readCachedServerScope())
                                    .compose(bindToLifecycle())
                                    .map<String?>(Function<Result<List<ServerInfoResult>?>?, String?> a@{ result: Result<List<ServerInfoResult>?>? ->
                                        for (infoResult in result?.data.orEmpty()) {
                                            if (infoResult.code == "commonConfig") {
                                                val value: JsonElement = infoResult.getValue()
                                                return@a value.getAsJsonObject().get("updatePwd").getAsString()
                                            }
                                        }
                                        null
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        { url ->
                                            if (url != null) {
                                                // Opens the address in the no-title web style
                                                // through WebHelper.
                                                WebHelper.intent(requireContext()).from(From.WEB_NO_TITLE)
                                                    .url(url).shareRange(-100).start()
                                            }
                                        }
                                    ) { throwable1: Throwable ->
                                        MLog.e(
                                            throwable1
                                        )
                                        ToastUtils.showShort(requireContext(), "获取修改初始密码地址失败")
                                    }
                            }
                            .create()
                    val df = McDialogFragment.newInstance(alertDialog)
                    df.show(childFragmentManager)
                    return
                }
            }
        }
        // The fallback message is built by ErrorTipBean from the application context and the
        // throwable.
        ToastUtils.showLong(requireContext(), ErrorTipBean.getErrorMsg(getAppContext<BaseApplication>(), throwable))
    }

    /**
     * 校验账号密码长度
     */
    fun checkAccountPasswordLength() {
        // Enables the button only when both fields are non-empty. The text is not trimmed here, so
        // a single space counts. The minimum length of 4 is enforced only on click.
        if (inputBinding?.usernameInput?.text.toString().isNotEmpty()) {
            if (inputBinding?.passwordInput?.text.toString().isNotEmpty()) {
                inputBinding?.loginButton?.isEnabled = true
                inputBinding?.loginButton?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.A06)
                )
                return
            }
        }
        inputBinding?.loginButton?.isEnabled = false
        // The disabled state uses a fixed ARGB literal, while the enabled state uses R.color.A06.
        inputBinding?.loginButton?.setBackgroundColor(Color.parseColor("#B204A0EE"))
    }

    companion object {
        private const val KEY_EXTRA_USERNAME = "key_extra_username"
        private const val KEY_EXTRA_PASSWORD = "key_extra_password"

        /**
         * JvmOverloads gives Java callers forms with zero, one or two arguments. Missing values
         * are stored as null, which onCreate and onViewCreated handle as "not supplied".
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(extraUser: String? = null, extraPwd: String? = null): LoginFragment {
            val loginFragment = LoginFragment()
            val bundle = Bundle()
            bundle.putString(KEY_EXTRA_USERNAME, extraUser)
            bundle.putString(KEY_EXTRA_PASSWORD, extraPwd)
            loginFragment.arguments = bundle
            return loginFragment
        }
    }
}
