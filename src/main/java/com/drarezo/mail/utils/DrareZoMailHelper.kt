/*
 * Drives the mail SDK's account logins and the screens opened after them. Manual login, login for
 * a chosen address and automatic login each run an RxJava chain on the io scheduler: resolve or
 * build an Account, probe its incoming store and outgoing transport, save and register it, then
 * (except when autoLogin reuses a stored account) report it to the mail service, and finally open
 * a list, a message or post an event on the main thread. A failure in the chain deletes the
 * account stored under that address and shows an error dialog or the auto-login-failure screen.
 * The Exchange flag in default MMKV is written while the account is resolved and read later to
 * pick the real address and the Exchange or standard mail list. The private Function and Consumer
 * objects at the end are the chain's stages.
 */
package com.drarezo.mail.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.melletix.k9.mail.AuthenticationFailedException
import com.melletix.k9.mail.CertificateValidationException
import com.melletix.k9.mail.Transport
import com.melletix.k9.mail.store.RemoteStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.base.BaseActivity
import com.drarezo.http.result.Result
import com.drarezo.mail.Account
import com.drarezo.mail.MailConfig
import com.drarezo.mail.MailSDK
import com.drarezo.mail.R
import com.drarezo.mail.account.AccountFactory
import com.drarezo.mail.activity.AddMailActivity
import com.drarezo.mail.activity.ExchangeMailListActivity
import com.drarezo.mail.activity.FolderInfoHolder
import com.drarezo.mail.activity.MessageViewActivity
import com.drarezo.mail.activity.NewMessageList
import com.drarezo.mail.activity.MessageReference
import com.drarezo.mail.activity.compose.ComposeLauncher
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings
import com.drarezo.mail.controller.MailEvents.AccountAddedEvent
import com.drarezo.mail.controller.MailEvents.AccountChangedEvent
import com.drarezo.mail.controller.MailEvents.ForceLogoutEvent
import com.drarezo.mail.controller.MessagingListener
import com.drarezo.mail.controller.MessagingController
import com.drarezo.mail.AccountManager
import com.drarezo.mail.mailstore.LocalFolder
import com.drarezo.mail.search.LocalSearch
import com.drarezo.mam.MamSdk
import com.drarezo.security.MxFileManager
import com.drarezo.util.MMKVExtension.Companion.defaultMMKV
import com.branoro.commonui.CommonApplication
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.map.sdk.rest.result.AddMailAccountBean
import com.branoro.map.sdk.rest.result.MailAccountData
import com.branoro.map.sdk.rest.result.MailConfig as RestMailConfig

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import mailhelper.AccountKeys
import mailhelper.PasswordCodec

/**
 * MapMail SDK 各种交互场景的全局处理；
 */
class DrareZoMailHelper {
    /**
     * Holds the mode codes, the default MMKV keys and getters that read the shared default MMKV
     * store.
     */
    companion object {
        /**
         * The three mode values are compared against login's mode argument to choose whether the
         * account is registered, how the server's isLogin field is set and what happens on success
         * or failure.
         */
        const val MODE_DEFAULT = 1
        const val MODE_ADD_ACCOUNT = 2
        const val MODE_CHECK_ACCOUNT = 3

        /**
         * Each call builds a new helper; the class keeps no instance fields, so separate instances
         * behave the same.
         */
        fun getInstance(): DrareZoMailHelper {
            return DrareZoMailHelper()
        }

        /**
         * Keys in the default MMKV store; the Exchange key is written by the account resolvers and
         * read through isExchangeMode.
         */
        const val MAX_EMAIL_COUNT_KEY = "max_email_count"
        const val AUTH_LOGIN_MAIL_KEY = "auth_login_mail"
        const val AUTH_MAIL_TOKEN_KEY = "auth_mail_token"
        const val IS_EXCHANGE_MODE_KEY = "is_exchange_mode"
        const val MAIL_DOWNLOAD_KEY = "mail_download"
        const val MAIL_DECRYPT_KEY = "mail_decrypt"

        /**
         * Returns the stored token, or an empty string when none was saved.
         */
        val accessToken: String
            get() = defaultMMKV().getString(AUTH_MAIL_TOKEN_KEY, "")!!

        /**
         * The count is stored as text: a missing entry gives the default "1" and so 1, while text
         * that is not a whole number makes parseInt throw NumberFormatException.
         */
        val maxEmailCount: Int
            get() {
                val json = defaultMMKV().getString(MAX_EMAIL_COUNT_KEY, "1")!!
                return Integer.parseInt(json)
            }

        /**
         * True only after a resolver or a login path stored true; it picks the stored login mail
         * or the account address for realEmail, and the Exchange or standard list in openMailList.
         */
        val isExchangeMode: Boolean
            get() = defaultMMKV().getBoolean(IS_EXCHANGE_MODE_KEY, false)
    }

    /**
     * Shows a single-button dialog whose button only dismisses it, wrapped in McDialogFragment and
     * shown through the activity's fragment manager.
     */
    fun showErrorDialog(activity: BaseActivity<*>, message: String) {
        val dialog = AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.mail_action_sure, EmptyClickListener)
                .create()
        McDialogFragment.newInstance(dialog)
                .show(activity.supportFragmentManager)
    }

    /**
     * Unlike showErrorDialog this one cannot be cancelled, so the user must press the button,
     * which then hands over to showAutoLoginFail.
     */
    fun showRetryErrorDialog(activity: BaseActivity<*>, message: String) {
        val dialog = AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(
                        R.string.mail_action_sure
                ) { dialog, which -> showAutoLoginFail(activity) }
                .create()
        val instance = McDialogFragment.newInstance(dialog)
        instance.isCancelable = false
        instance.show(activity.supportFragmentManager)
    }

    /**
     * Logs in with a typed address and password against the chosen server config; mode is one of
     * the MODE_ constants and openList only matters in check mode.
     */
    fun login(baseActivity: BaseActivity<*>, email: String, password: String,
              curMailConfig: MailConfig, mode: Int, openList: Boolean) {
        // At most one flag is true; for an unknown mode all are false, so the account is not
        // registered, isLogin is sent as 0 and the success handler runs no branch.
        val isDefaultMode = mode == MODE_DEFAULT
        val isAddMode = mode == MODE_ADD_ACCOUNT
        val isCheckMode = mode == MODE_CHECK_ACCOUNT

        // Check if the account already exists.
        if (isAddMode && AccountManager.getPreferences(baseActivity)
                        .getAccount(AccountKeys.uuidOf(email)) != null) {
            // This account already exists.
            val string = baseActivity.resources.getString(R.string.mail_account_conflict)
            showErrorDialog(baseActivity, string)
            return
        }

        // Tips are shown in every mode; in default mode, and in check mode with openList, success
        // leaves hiding them to openMailList's folder callbacks, while every other outcome hides
        // them in this method.
        showLoadingIf(baseActivity, true)
        // The blocking checks run on the io scheduler and the chain is bound to the activity
        // lifecycle; results return on the main thread before any UI work.
        Observable.just(true)
                .compose(baseActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .map(AccountLoginResolver(baseActivity, curMailConfig, email, password))
                .map {
                    // Passing false swallows a CertificateValidationException from the store
                    // probe, so only other failures abort the login at this step.
                    checkRemoteStore(it, false)
                    // Both directions are checked after the raw probe; the result is not read, so
                    // only an exception thrown here stops the chain.
                    val controller = MessagingController.getInstance(baseActivity)
                    controller.checkSettings(it, AccountSetupCheckSettings.CheckDirection.INCOMING)
                    controller.checkSettings(it, AccountSetupCheckSettings.CheckDirection.OUTGOING)

                    // Check outgoing settings
                    checkTransport(it, false)

                    // Example: in Exchange mode with no stored login mail, realEmail falls back to
                    // the account address; with Exchange mode off the stored value is ignored and
                    // realEmail equals email.
                    val loginMail = defaultMMKV().getString(AUTH_LOGIN_MAIL_KEY, it.email)
                    it.realEmail = if (!isExchangeMode) it.email else loginMail
                    it.save(AccountManager.getPreferences(baseActivity))
                    // Registration happens only in default and check modes; in add mode the
                    // account is saved but not passed to saveAccount nor reported as changed.
                    configureAccount(it, isDefaultMode || isCheckMode, baseActivity)
                    return@map it
                }
                .flatMap(AddMailAccountLogger(curMailConfig, isDefaultMode, isCheckMode))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Dispatches on the raw mode value, so an unknown value runs none of the
                    // branches.
                    when (mode) {
                        MODE_DEFAULT -> openMailList(baseActivity)
                        // Add mode hides the tips itself and announces the new account, looked up
                        // again by the uuid derived from the address.
                        MODE_ADD_ACCOUNT -> {
                            baseActivity.hideTipsDialog()
                            EventBus.getDefault().post(AccountAddedEvent(AccountManager
                                    .getPreferences(baseActivity)
                                    .getAccount(AccountKeys.uuidOf(email))))
                        }
                        MODE_CHECK_ACCOUNT -> {
                            // Check mode either continues into the mail list or, when openList is
                            // false, posts ForceLogoutEvent for the rechecked account.
                            if (openList) {
                                openMailList(baseActivity)
                            } else {
                                baseActivity.hideTipsDialog()
                                EventBus.getDefault().post(ForceLogoutEvent(AccountManager
                                        .getPreferences(baseActivity)
                                        .getAccount(AccountKeys.uuidOf(email))))
                            }
                        }
                    }
                }, {
                    // Any failure deletes the account stored under this address's uuid, so a
                    // failed login keeps no half-configured entry; a null lookup skips the delete.
                    baseActivity.hideTipsDialog()
                    val removeAccount = AccountManager.getPreferences(baseActivity)
                            .getAccount(AccountKeys.uuidOf(email))
                    removeAccount?.let {
                        AccountManager.getPreferences(baseActivity).deleteAccount(it)
                    }
                    // Show dialog if error
                    // 假如是登录错误需要明确显示错误信息
                    if (it is AuthenticationFailedException) {
                        // A non-empty server msg is shown through toPrintString; without one the
                        // generic login-failure text is used, and in check mode either text goes
                        // into the non-cancellable retry dialog.
                        val exception = it as AuthenticationFailedException?
                        if (exception!!.exResult == null ||
                                TextUtils.isEmpty(exception.exResult!!.msg)) {
                            if (isCheckMode) {
                                // 假如错误信息不存在且为检查邮箱，则显示自动登录失败
                                val message = baseActivity.resources
                                        .getString(R.string.mail_account_login_fail)
                                showRetryErrorDialog(baseActivity, message)
                            } else {
                                val message = baseActivity.resources.getString(R.string.mail_account_login_fail)
                                showErrorDialog(baseActivity, message)
                            }
                        } else {
                            val message = exception.exResult!!.toPrintString()
                            if (isCheckMode) {
                                showRetryErrorDialog(baseActivity, message)
                            } else {
                                showErrorDialog(baseActivity, message)
                            }
                        }

                    } else {
                        // Every other exception type shows the generic login-failure text, with
                        // the mode again choosing which dialog.
                        val message = baseActivity.resources.getString(R.string.mail_account_login_fail)
                        if (isCheckMode) {
                            // 假如错误信息不存在且为检查邮箱，则显示自动登录失败
                            showRetryErrorDialog(baseActivity, message)
                        } else {
                            showErrorDialog(baseActivity, message)
                        }
                    }
                })
    }

    /**
     * Applies fixed display and sync settings and saves the account; with registerAccount it is
     * also stored through saveAccount and the SDK is told accounts changed before the final save.
     * Example: displayCount becomes 50, automatic checking -1 and push mode NONE.
     */
    fun configureAccount(account: Account, registerAccount: Boolean, context: Context) {
        account.description = account.email
        account.isNotifyNewMail = false

        account.isShowOngoing = false
        account.automaticCheckIntervalMinutes = -1
        account.displayCount = 50
        account.folderPushMode = Account.FolderMode.NONE
        if (registerAccount) {
            val preferences = AccountManager.getPreferences(context)
            preferences.saveAccount(account)
            // Signal that at least one account has changed.
            MailSDK.onAccountsChanged(context)
        }
        // Name and description both become the email address; isValid is set just before the final
        // save, so every call ends with a saved account marked valid.
        account.name = account.email
        account.isValid = true
        account.save(AccountManager.getPreferences(context))
        val inboxSearch = LocalSearch(account.autoExpandFolderName)

        inboxSearch.addAllowedFolder(account.autoExpandFolderName)
        inboxSearch.addAccountUuid(account.uuid)
    }

    /**
     * A mail screen was created for the account: its configuration is checked.
     */
    fun onActivityCreate(activity: BaseActivity<*>, account: Account) {
        // Starts an asynchronous server check that may show the retry dialog after the screen
        // appears.
        verifyAccountConfig(activity, account)
    }

    /**
     * A mail screen came to the front: the account's mail notifications are no longer needed.
     */
    fun onActivityResume(activity: BaseActivity<*>) {
        // Without a default account there is nothing to cancel, so it returns early.
        val account = AccountManager.getPreferences(activity).defaultAccount ?: return
        MessagingController.getInstance(activity).cancelNotificationsForAccount(account)
    }

    /**
     * Shows the tips only when show is true; false does nothing, letting callers skip the loading
     * indicator.
     */
    fun showLoadingIf(activity: BaseActivity<*>, show: Boolean) {
        if (show) {
            activity.showLoading()
        }
    }

    /**
     * Logs in to the given address, reusing the default account when it already matches, then
     * opens the mail list or, when emailId is set, the message with that id.
     */
    fun loginByEmail(context: Context, email: String, emailId: String, showLoading: Boolean) {
        // A context that is not a BaseActivity, or an empty address, goes to the add-mail screen,
        // since the rest of the method uses the context as a BaseActivity.
        if (context !is BaseActivity<*>) {
            openAddMailActivity(context)
            return
        }
        if (TextUtils.isEmpty(email)) {
            openAddMailActivity(context)
            return
        }
        showLoadingIf(context, showLoading)
        // Shared holder filled by MailConfigListParser and read by MailAccountResolver later in
        // the same chain, so the parser stage must run first; it starts as an empty list.
        val mailConfig = Ref.ObjectRef<ArrayList<RestMailConfig>>().apply { element = ArrayList()}
        val account = AccountManager.getPreferences(context).defaultAccount
        // A default account with the same address skips the server round trip entirely.
        if (account != null && email == account.email) {
            // The Exchange flag is rewritten from the account's extra text so it matches this
            // account; an empty extra keeps whatever flag is stored.
            if (!TextUtils.isEmpty(account.extra)) {
                // Restore the Exchange flag from the stored account config
                defaultMMKV().putBoolean(IS_EXCHANGE_MODE_KEY, account.extra.contains("Exchange", true)).apply()

            }
            // emailId names a message: empty opens the list, otherwise folders are synced first
            // and then the message opens.
            if (TextUtils.isEmpty(emailId)) {
                openMailList(context)
            } else {
                syncFoldersAndOpenFolder(context, emailId)
            }
            return
        }
        // Chain order: fetch server configs and keep them in mailConfig, fetch the user's mail
        // accounts, resolve the Account for this address, probe and register it, then add it on
        // the server.
        val sysClient = MamSdk.sysClient()
        sysClient.multiEmailConfig
                .compose(context.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .map(MailConfigListParser(mailConfig))
                .flatMap(MailAccountListFetcher)
                .map(MailAccountResolver(context, email, mailConfig))
                .map {
                    // True rethrows certificate failures, so an untrusted certificate aborts this
                    // automatic path and deletes the account.
                    checkRemoteStore(it, true)
                    val controller = MessagingController.getInstance(context)
                    controller.checkSettings(it, AccountSetupCheckSettings.CheckDirection.INCOMING)
                    controller.checkSettings(it, AccountSetupCheckSettings.CheckDirection.OUTGOING)

                    // Check outgoing settings
                    checkTransport(it, true)

                    val loginMail = defaultMMKV().getString(AUTH_LOGIN_MAIL_KEY, it.email)
                    it.realEmail = if (!isExchangeMode) it.email else loginMail
                    it.save(AccountManager.getPreferences(context))
                    // Unlike login, this path always registers the account.
                    configureAccount(it, true, context)
                    return@map it
                }
                .flatMap(AddMailRequestBuilder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (TextUtils.isEmpty(emailId)) {
                        openMailList(context)
                    } else {
                        syncFoldersAndOpenFolder(context, emailId)
                    }
                }, {
                    // Hides the tips only if they were shown, removes the account stored under
                    // this address and hands over to the auto-login-failure screen.
                    hideTips(context, showLoading)
                    val removeAccount = AccountManager.getPreferences(context)
                            .getAccount(AccountKeys.uuidOf(email))
                    removeAccount?.let {
                        AccountManager.getPreferences(context).deleteAccount(it)
                    }
                    showAutoLoginFail(context)
                })
    }

    /**
     * Logs in to the SDK config's address without user input: a stored default account with
     * non-empty extra is rechecked locally; otherwise server configs are fetched, the default one
     * chosen and a new account built and reported.
     */
    fun autoLogin(context: Context, showLoading: Boolean) {
        if (context !is BaseActivity<*>) {
            openAddMailActivity(context)
            return
        }
        showLoadingIf(context, showLoading)
        val config = MailSDK.getConfig()
        // With no configured address there is nothing to log in with, so the tips are hidden and
        // the add-mail screen opens.
        if (TextUtils.isEmpty(config.email)) {
            hideTips(context, showLoading)
            openAddMailActivity(context)
            return
        }
        val preferences = AccountManager.getPreferences(context)
        val defaultAccount = preferences.defaultAccount
        if (defaultAccount != null && !TextUtils.isEmpty(defaultAccount.extra)) {
            // fromCallable runs the same probes on the stored account without contacting the
            // config service; doFinally hides the tips after completion, error or disposal.
            Observable.fromCallable {
                checkRemoteStore(defaultAccount, true)
                val controller = MessagingController.getInstance(context)
                controller.checkSettings(defaultAccount, AccountSetupCheckSettings.CheckDirection.INCOMING)
                controller.checkSettings(defaultAccount, AccountSetupCheckSettings.CheckDirection.OUTGOING)

                // Check outgoing settings
                checkTransport(defaultAccount, true)

                val loginMail = defaultMMKV().getString(AUTH_LOGIN_MAIL_KEY, defaultAccount.email)
                defaultAccount.realEmail = if (!isExchangeMode) defaultAccount.email else loginMail
                defaultAccount.save(AccountManager.getPreferences(context))
                configureAccount(defaultAccount, true, context)
                return@fromCallable defaultAccount
            }.doFinally {
                hideTips(context, showLoading)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Restore the Exchange flag from the stored account config
                        defaultMMKV().putBoolean(IS_EXCHANGE_MODE_KEY, defaultAccount.extra.contains("Exchange", true)).apply()
                        // The Exchange flag is set from the stored extra only after the checks
                        // succeed, and before openMailList, which reads it.
                        openMailList(context)
                    }, {
                        // The failure path looks the account up by the SDK config's address, not
                        // by the stored account's own address.
                        hideTips(context, showLoading)
                        val removeAccount = AccountManager.getPreferences(context)
                                .getAccount(AccountKeys.uuidOf(MailSDK.getConfig().email))
                        removeAccount?.let {
                            AccountManager.getPreferences(context).deleteAccount(it)
                        }
                        showAutoLoginFail(context)
                    })
            return
        }
        val sysClient = MamSdk.sysClient()

        // Chain order: fetch configs, clear every stored account, pick the default config, build
        // the Account from the SDK's email and password, probe, register and report it.
        sysClient.multiEmailConfig
                .compose(context.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext(MailCacheClearer(context))
                .map(DefaultConfigSelector)
                .map {
                    // Certificate errors are rethrown, so they reach the error handler like any
                    // other failure.
                    checkRemoteStore(it, true)
                    val controller = MessagingController.getInstance(context)
                    controller.checkSettings(it, AccountSetupCheckSettings.CheckDirection.INCOMING)
                    controller.checkSettings(it, AccountSetupCheckSettings.CheckDirection.OUTGOING)

                    // Check outgoing settings
                    checkTransport(it, true)

                    val loginMail = defaultMMKV().getString(AUTH_LOGIN_MAIL_KEY, it.email)
                    it.realEmail = if (!isExchangeMode) it.email else loginMail

                    it.save(AccountManager.getPreferences(context))
                    configureAccount(it, true, context)

                    return@map it
                }
                .flatMap(AddMailAccountRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openMailList(context)
                }, {
                    hideTips(context, showLoading)
                    val removeAccount = AccountManager.getPreferences(context )
                            .getAccount(AccountKeys.uuidOf(MailSDK.getConfig().email))
                    removeAccount?.let {
                        AccountManager.getPreferences(context).deleteAccount(it)
                    }

                    // Show dialog if error
                    showAutoLoginFail(context)
                })
    }

    /**
     * Probes the account's incoming store through checkSettings; a CertificateValidationException
     * is rethrown when acceptCertificate is true and swallowed when false, and every other
     * exception propagates. Example: login passes false, so a certificate error there is ignored,
     * while the automatic paths pass true and fail.
     */
    fun checkRemoteStore(account: Account, acceptCertificate: Boolean) {
        try {
            val remoteStore = account.getRemoteStore()
            // A null remote store makes !! throw NullPointerException, which is not caught here.
            remoteStore!!.checkSettings()
        } catch (e: CertificateValidationException) {
            if (acceptCertificate) {
                throw e
            }
        }

    }

    /**
     * 检验accountConfig
     */
    fun verifyAccountConfig(baseActivity: BaseActivity<*>, account: Account) {
        // Fetches the current config list and checks that the account's stored config id is still
        // in it; an empty list or no matching id shows the retry dialog, and the empty error
        // handler ignores failures.
        val sysClient = MamSdk.sysClient()
        sysClient.multiEmailConfig
                .compose(baseActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The id comes from the JSON kept under extra_config; JSONObject throws if the
                    // text is not a JSON object, and getString throws if id is missing.
                    val json = JSONObject(account.getExtra("extra_config"))
                    val id = json.getString("id")
                    val message = baseActivity.resources.getString(R.string.mail_account_login_fail)
                    if (it.data.isEmpty()) {
                        showRetryErrorDialog(baseActivity, message)
                    } else {
                        // regular stays true only when no item id equals the stored id. Example:
                        // stored id "b" against ids "a" and "b" clears it and no dialog appears.
                        var regular = true
                        for (item in it.data) {
                            if (TextUtils.equals(item.id, id)) {
                                regular = false
                                break
                            }
                        }
                        if (regular) {
                            showRetryErrorDialog(baseActivity, message)
                        }
                    }
                }, {

                })
    }

    /**
     * Opens and closes an outgoing transport to prove the account's outgoing settings work; it is
     * closed before opening and again in finally, so close runs whether open succeeds or throws.
     * Certificate errors follow the same rule as checkRemoteStore, and other exceptions propagate
     * after the final close.
     */
    fun checkTransport(account: Account, acceptCertificate: Boolean) {
        val transport = Transport.getInstance(MailSDK.getAppContext(), account)
        try {
            transport.close()
            transport.open()
        } catch (e: CertificateValidationException) {
            if (acceptCertificate) {
                throw e
            }
        } finally {
            transport.close()
        }

    }

    /**
     * Clear decrypt cache
     */
    fun clearMailDecryptCache(context: Context) {
        // Calls MxFileManager.clear, then deletes the mail_decrypt subdirectory of MxFileManager's
        // directory when it exists.
        MxFileManager.clear(context)
        val decryptCacheDir = File(MxFileManager.getDir(context), MAIL_DECRYPT_KEY)
        if (decryptCacheDir.exists()) {
            deleteRecursively(decryptCacheDir)
        }
    }

    /**
     * Deletes a directory tree depth first: files are deleted, subdirectories recursed into, and
     * the directory itself last, since File.delete fails on a non-empty directory. A null
     * argument, a missing path or a plain file does nothing.
     */
    fun deleteRecursively(file: File?) {
        file?.let {
            if (it.exists() && it.isDirectory) {
                for (listFile in it.listFiles()) {
                    if (listFile.isFile) {
                        listFile.delete()
                        continue
                    }
                    if (listFile.isDirectory) {
                        deleteRecursively(listFile)
                    }
                }
                it.delete()
            }
        }
    }

    /**
     * Lists the account's folders and, once listing finishes, opens the Exchange mail list; a
     * listing failure hides the tips and deletes the account.
     */
    fun openExchangeAccount(activity: BaseActivity<*>, account: Account) {
        MessagingController.getInstance(activity).listFolders(account, true, object : MessagingListener() {
            override fun listFolders(account: Account?, folders: MutableList<LocalFolder>?) {
                super.listFolders(account, folders)
            }

            override fun listFoldersFailed(account: Account?, message: String?) {
                activity.hideTipsDialog()
                AccountManager.getPreferences(activity).deleteAccount(account)
            }

            // AccountChangedEvent is posted before ExchangeMailListActivity starts, so listeners
            // see the account switch first.
            override fun listFoldersFinished(account: Account) {
                super.listFoldersFinished(account)
                val inboxSearch = LocalSearch(account.autoExpandFolderName)
                inboxSearch.addAllowedFolder(account.autoExpandFolderName)
                inboxSearch.addAccountUuid(account.uuid)
                activity.hideTipsDialog()
                EventBus.getDefault().post(AccountChangedEvent(account))
                activity.startActivity(Intent(activity, ExchangeMailListActivity::class.java))
            }
        })
    }

    /**
     * Opens the standard message list on the account's auto-expand folder, limited to this account
     * by its uuid, after hiding the tips and posting AccountChangedEvent.
     */
    fun openMessageList(activity: BaseActivity<*>, account: Account) {
        val inboxSearch = LocalSearch(account.autoExpandFolderName)
        inboxSearch.addAllowedFolder(account.autoExpandFolderName)
        inboxSearch.addAccountUuid(account.uuid)
        activity.hideTipsDialog()
        EventBus.getDefault().post(AccountChangedEvent(account))
        NewMessageList.start(activity, inboxSearch)
    }

    /**
     * Hides the tips only when hide is true; callers pass their showLoading flag so tips they
     * never showed are left alone.
     */
    fun hideTips(activity: BaseActivity<*>, hide: Boolean) {
        if (hide) {
            activity.hideTipsDialog()
        }
    }

    /**
     * Refreshes the default account's folder list, then opens the message with the given id; a
     * failed listing hides the tips and deletes the account.
     */
    fun syncFoldersAndOpenFolder(activity: BaseActivity<*>, messageId: String) {
        val preferences = AccountManager.getPreferences(activity)
        val account = preferences.defaultAccount
        val messagingController = MessagingController.getInstance(CommonApplication.getApp())
        messagingController.listFolders(account, true, object : MessagingListener() {
            override fun listFoldersFailed(account: Account?, message: String?) {
                activity.hideTipsDialog()
                AccountManager.getPreferences(activity).deleteAccount(account)
            }

            override fun listFoldersFinished(account: Account) {
                super.listFoldersFinished(account)
                openMessageView(activity, messageId)
            }
        })
    }


    fun buildFolderHolders(activity: BaseActivity<*>, account: Account, list: List<LocalFolder>) {
        val holders = ArrayList<FolderInfoHolder>()
        for (localFolder in list) {
            holders.add(FolderInfoHolder(activity, localFolder, account, localFolder.unreadMessageCount))
        }
    }

    /**
     * Starts AddMailActivity with a plain intent and no extras.
     */
    fun openAddMailActivity(context: Context) {
        val intent = Intent(context, AddMailActivity::class.java)
        context.startActivity(intent)
    }


    /**
     * 自动跳转到邮件展示页面
     */
    fun openMessageView(activity: BaseActivity<*>, messageId: String) {
        // Builds a reference to messageId in the default account's inbox folder and opens it,
        // using the composer instead of the viewer for drafts.
        val preferences = AccountManager.getPreferences(activity)
        val account = preferences.defaultAccount
        val accountUuid = account.uuid
        val folderName = account.inboxFolderName
        val sourceMessageReference = MessageReference(accountUuid, folderName, messageId, null, null, 0)
        activity.hideTipsDialog()
        // Messages in the drafts folder are opened in the composer
        val inboxIsNotDrafts = !TextUtils.equals(account.inboxFolderName, account.draftsFolderName)
        val folderIsNotDrafts = !TextUtils.equals(sourceMessageReference.folderName, account.draftsFolderName)
        // Example: when the inbox and drafts folders share a name, inboxIsNotDrafts is false and
        // the message opens in the composer as a draft; otherwise the folder name of the reference
        // decides.
        if (inboxIsNotDrafts && folderIsNotDrafts) {
            MessageViewActivity.start(activity, sourceMessageReference, 0)
        } else {
            ComposeLauncher.editDraft(activity, sourceMessageReference)
        }
    }

    /**
     * 自动跳到 MessageList 页面
     */
    fun openMailList(baseActivity: BaseActivity<*>) {
        // isExchangeMode is read at call time: Exchange mode opens the Exchange list after folder
        // listing, otherwise folders are listed, the inbox synchronized and the standard list
        // opened.
        val preferences = AccountManager.getPreferences(baseActivity)
        val defaultAccount = preferences.defaultAccount
        if (isExchangeMode) {
            openExchangeAccount(baseActivity, defaultAccount)
        } else {
            val messagingController = MessagingController.getInstance(CommonApplication.getApp())
            messagingController.listFolders(defaultAccount, true, object : MessagingListener() {
                override fun listFoldersFailed(account: Account?, message: String?) {
                    baseActivity.hideTipsDialog()
                    AccountManager.getPreferences(baseActivity).deleteAccount(account)
                }

                override fun listFoldersFinished(account: Account) {
                    super.listFoldersFinished(account)
                    // The inbox sync starts before the list opens; the list uses defaultAccount
                    // captured at the start of the method rather than the callback's account.
                    MessagingController.getInstance(baseActivity).synchronizeMailbox(account, account.inboxFolderName, null, null)
                    openMessageList(baseActivity, defaultAccount)
                }
            })
        }
    }

    /**
     * Delegates entirely to AddMailActivity.onShowAutoLoginFail.
     */
    fun showAutoLoginFail(activity: BaseActivity<*>) {
        AddMailActivity.onShowAutoLoginFail(activity)
    }

    /**
     * Shared no-op button listener; an AlertDialog button still dismisses the dialog when pressed.
     */
    private object EmptyClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }

    /**
     * 构建AccountLoginResolver处理登录请求
     */
    private class AccountLoginResolver(private val activity: BaseActivity<*>,
                                       private val config: MailConfig,
                                       private val email: String,
                                       private val password: String
    ) : Function<Boolean, Account> {
        /**
         * First stage of login: it tries to clear every stored account, ignoring failures, records
         * the Exchange flag, and returns the account stored for this address or a new one built
         * from the address, password and config. The Boolean input is ignored.
         */
        override fun apply(t: Boolean): Account {
            runCatching {
                AccountManager.getPreferences(activity).clearAll()
            }
            // The match ignores case: an emailType of "MS-Exchange" sets the flag true, "IMAP"
            // sets it false.
            defaultMMKV().putBoolean(IS_EXCHANGE_MODE_KEY, config.emailType.contains("Exchange", true)).apply()

            var account = AccountManager.getPreferences(activity).getAccount(AccountKeys.uuidOf(email))
            if (account == null) {
                account = AccountFactory.createAccount(email, password, config)
            }
            return account
        }
    }

    private class AddMailAccountLogger(private val config: MailConfig,
                                       private val isDefaultMode: Boolean,
                                       private val isCheckMode: Boolean
    ) : Function<Account, ObservableSource<out Result<String>>> {
        /**
         * Sends the account to the mail service and blocks the io thread until the first response;
         * it always emits a new empty Result, so server errors never fail the login and are only
         * logged under the MailSDK tag.
         */
        override fun apply(t: Account): ObservableSource<out Result<String>> {
            val result = runCatching {
                val mailConfig = MailSDK.getConfig()
                val mainMail = mailConfig.email
                val storeUri = RemoteStore.decodeStoreUri(t.storeUri)
                // The password is read back from the account's store URI and encoded with
                // PasswordCodec before it is sent.
                val emailPass = PasswordCodec.encodePassword(storeUri.password)
                val addMailAccountBean = AddMailAccountBean()
                addMailAccountBean.protocolId = config.id
                addMailAccountBean.protocol = config.emailType
                addMailAccountBean.emailPass = emailPass
                addMailAccountBean.emailServer = config.url
                addMailAccountBean.emailAddr = t.email
                // Example: add mode sends isLogin 0, default and check modes send 1; mainMail is 1
                // only when the account address equals the SDK config's address.
                addMailAccountBean.isLogin = if (!isDefaultMode && !isCheckMode) 0 else 1
                addMailAccountBean.mainMail = if (TextUtils.equals(t.email, mainMail)) 1 else 0
                MamSdk.mailClient().addMailData(addMailAccountBean).blockingFirst()
            }
            result.onFailure { Log.e("MailSDK", it.message ?: "") }
            return Observable.just(Result())
        }
    }

    private class MailConfigListParser(private val ref: Ref.ObjectRef<ArrayList<RestMailConfig>>
    ) : Function<Result<List<RestMailConfig>>, List<RestMailConfig>> {
        /**
         * Converts the response data into a typed list by a Gson round trip, stores it in the
         * shared holder for MailAccountResolver and passes the original data on; an empty list
         * throws and ends the chain in its error handler. The cast holds because Gson builds an
         * ArrayList for a List type.
         */
        override fun apply(it: Result<List<RestMailConfig>>): List<RestMailConfig> {
            val type = object : TypeToken<List<RestMailConfig>>() {
                // empty
            }.type
            val infos = Gson().fromJson<List<RestMailConfig>>(Gson().toJson(it.data), type)
            ref.element = infos as ArrayList<RestMailConfig>?
            if (ref.element!!.isEmpty()) {
                throw Throwable("邮箱配置为空")
            }
            return it.data
        }
    }

    /**
     * Ignores the config list it receives and switches to the request for the user's mail
     * accounts; the configs reach later stages only through the shared holder.
     */
    private object MailAccountListFetcher : Function<List<RestMailConfig>, ObservableSource<out Result<List<MailAccountData>>>> {
        override fun apply(t: List<RestMailConfig>): ObservableSource<out Result<List<MailAccountData>>> {
            val mailClient = MamSdk.mailClient()
            return mailClient.mailList
        }
    }

    private class MailAccountResolver(private val context: Context,
                                      private val email: String,
                                      private val ref: Ref.ObjectRef<ArrayList<RestMailConfig>>
    ) : Function<Result<List<MailAccountData>>, Account> {
        /**
         * Returns the stored account for this address when one exists; otherwise it finds the
         * server entry with the same address, the config whose id equals that entry's protocolId
         * as text, copies it into a MailConfig by a Gson round trip, records the Exchange flag and
         * builds an account with the server's password.
         */
        override fun apply(it: Result<List<MailAccountData>>): Account {
            val account = AccountManager.getPreferences(context).getAccount(AccountKeys.uuidOf(email))
            if (account != null) {
                return account
            }
            var info = MailAccountData()
            for (item in it.data) {
                if (TextUtils.equals(email, item.email)) {
                    info = item
                    break
                }
            }
            // The default MailAccountData stands for not found; an empty address after the loop
            // throws and fails the chain.
            if (info.email.isEmpty()) {
                throw Throwable("没有该邮箱")
            }
            var config = RestMailConfig()
            // There is no break, so when several configs share the id the last one wins.
            for (item in ref.element!!) {
                if (TextUtils.equals(item.id, info.protocolId.toString())) {
                    config = item
                }
            }
            // An empty name means no config matched, and the login is aborted.
            if (config.name.isEmpty()) {
                throw Throwable("没有该邮箱的配置")
            }
            val type = object : TypeToken<MailConfig>() {
                // Empty
            }.type
            val mailConfig = Gson().fromJson<MailConfig>(Gson().toJson(config), type)
            defaultMMKV().putBoolean(IS_EXCHANGE_MODE_KEY, mailConfig.emailType.contains("Exchange",true)).apply()

            return AccountFactory.createAccount(info.email, info.password, mailConfig)
        }
    }

    private object AddMailRequestBuilder : Function<Account, ObservableSource<out Result<String>>> {
        /**
         * Builds the add request from the stored account, reading protocol id, type and server URL
         * from the JSON under extra_config; unlike AddMailAccountLogger it returns the request
         * itself, so a failed request fails the chain, and isLogin is always 1.
         */
        override fun apply(t: Account): ObservableSource<out Result<String>> {
            val mailConfig = MailSDK.getConfig()
            val mainMail = mailConfig.email
            val storeUri = RemoteStore.decodeStoreUri(t.storeUri)
            val emailPass = PasswordCodec.encodePassword(storeUri.password)
            val addMailAccountBean = AddMailAccountBean()
            val type = object : TypeToken<RestMailConfig>() {}.type
            // When no config is stored the result is null and the !! below throws, failing the
            // chain.
            val config = Gson().fromJson<RestMailConfig>(t.getExtra("extra_config"), type)
            addMailAccountBean.protocolId = config!!.id
            addMailAccountBean.protocol = config.emailType
            addMailAccountBean.emailPass = emailPass
            addMailAccountBean.emailServer = config.url
            addMailAccountBean.emailAddr = t.email
            addMailAccountBean.isLogin = 1
            addMailAccountBean.mainMail = if (TextUtils.equals(t.email, mainMail)) 1 else 0
            return MamSdk.mailClient().addMailData(addMailAccountBean)
        }
    }

    private class MailCacheClearer(private val context: Context
    ) : Consumer<Result<List<RestMailConfig>>> {
        /**
         * Tries to clear every stored account before a fresh automatic login; any failure is
         * ignored and the response passes on unchanged.
         */
        override fun accept(t: Result<List<RestMailConfig>>) {
            runCatching {
                AccountManager.getPreferences(context).clearAll()
            }
        }
    }

    private object DefaultConfigSelector : Function<Result<List<RestMailConfig>>, Account> {
        /**
         * Picks the default config from the response and builds an account from the SDK config's
         * email and password.
         */
        override fun apply(it: Result<List<RestMailConfig>>): Account {
            val type = object : TypeToken<List<RestMailConfig>>() {}.type
            val infos = Gson().fromJson<List<RestMailConfig>>(Gson().toJson(it.data), type)
            if (infos!!.isEmpty()) {
                throw Throwable("邮箱配置为空")
            }
            // Starts with the first config and replaces it with each default-flagged item, so the
            // last default wins. Example: for A, B (default), C (default) the result is C; with no
            // default it is A.
            var config = infos[0]
            for (item in infos) {
                if (item.isDefaultX) {
                    config = item
                }
            }
            val mailConfig = MailSDK.getConfig()
            val email = mailConfig.email
            val password = mailConfig.password
            val type1 = object : TypeToken<MailConfig>() {

            }.type
            val mailProtocol = Gson().fromJson<MailConfig>(Gson().toJson(config), type1)
            // Records whether the chosen protocol is Exchange, ignoring letter case, before the
            // account is built.
            defaultMMKV().putBoolean(IS_EXCHANGE_MODE_KEY, mailProtocol.emailType.contains("Exchange", true)).apply()

            return AccountFactory.createAccount(email, password, mailProtocol
            )
        }
    }

    private object AddMailAccountRequest : Function<Account, ObservableSource<out Result<String>>> {
        /**
         * Builds the same request as AddMailRequestBuilder for the autoLogin chain: protocol data
         * comes from the account's extra_config JSON, isLogin is 1 and a failed request fails the
         * chain.
         */
        override fun apply(t: Account): ObservableSource<out Result<String>> {
            val mailConfig = MailSDK.getConfig()
            val mainMail = mailConfig.email
            val storeUri = RemoteStore.decodeStoreUri(t.storeUri)
            val emailPass = PasswordCodec.encodePassword(storeUri.password)
            val addMailAccountBean = AddMailAccountBean()
            val type = object : TypeToken<RestMailConfig>() {}.type
            val config = Gson().fromJson<RestMailConfig>(t.getExtra("extra_config"), type)
            addMailAccountBean.protocolId = config!!.id
            addMailAccountBean.protocol = config.emailType
            addMailAccountBean.emailPass = emailPass
            addMailAccountBean.emailServer = config.url
            addMailAccountBean.emailAddr = t.email
            addMailAccountBean.isLogin = 1
            addMailAccountBean.mainMail = if (TextUtils.equals(t.email, mainMail)) 1 else 0
            return MamSdk.mailClient().addMailData(addMailAccountBean)
        }
    }
}
