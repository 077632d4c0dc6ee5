/*
 * Drives automatic mail sign-in for an activity. It reads the SDK config and fetches a JSON list
 * of server configs, then builds an Account from the default entry. It checks incoming and
 * outgoing connections and lists folders, then saves and syncs the account, uploads its info and
 * opens the message list. Parsing, account selection and the settings checks run on the RxJava io
 * scheduler, and the result is delivered on the main thread. A failure in the config chain or in
 * the upload is logged and ends in the manual-login dialog, which also appears when no email is
 * configured.
 */
package com.drarezo.mail.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.exchange.ExchangeStore;
import com.melletix.k9.mail.store.webdav.WebDavStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseActivity;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.Config;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.AddMailActivity;
import com.drarezo.mail.activity.NewMessageList;
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.util.ToastUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.fragment.McDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

public class LoginHelper {

    /**
     * 使用配置的邮箱账号自动登录
     */
    public void autoLogin(final BaseActivity activity) {
        String userName = MailSDK.getConfig().getEmail();

        // TextUtils.isEmpty is true for both null and "", so a missing email skips the network
        // fetch entirely.
        if (TextUtils.isEmpty(userName)) {
            showManualLoginDialog(activity);
            return;
        }
        startAutoConfigLogin(activity);
    }

    public final void showManualLoginDialog(BaseActivity activity) {
        // The cancel button has a null listener, so it only dismisses the dialog; the confirm
        // button opens AddMailActivity. The dialog is shown through McDialogFragment.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("自动登录失败,请手动登录").setNegativeButton(R.string.mail_action_cancel, null)
                .setPositiveButton(R.string.mail_action_sure, (dialog1, which) -> openAddMailActivity(activity, dialog1, which)).create();
        McDialogFragment.newInstance(dialog).show(activity.getSupportFragmentManager());
    }

    /**
     * The dialog and which arguments are not used; they only let this method match the button
     * listener's signature.
     */
    public static void openAddMailActivity(BaseActivity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, AddMailActivity.class));
    }

    public final void startAutoConfigLogin(BaseActivity activity) {
        Config config = MailSDK.getConfig();

        // Once past observeOn(io), every map step runs off the main thread. Any exception thrown
        // in those steps skips the rest of the chain and reaches the error consumer, for example
        // an empty config list or a failed settings check. doOnTerminate hides the tips dialog on
        // both success and error.
        config.multiConfig()
                //获取多个config 的JSON 列表
                .observeOn(Schedulers.io())
                .map(this::parseMailConfigs)
                .compose(activity.<List<MailConfig>>bindToLifecycle())
                .doOnSubscribe(disposable -> showFetchLoading(activity, disposable))
                .map(mailConfigs -> selectDefaultAccount(activity, config, mailConfigs))
                .map(this::verifyAccountSettings)
                .doOnTerminate(() -> activity.hideTipsDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> listFoldersAndOpen(activity, account), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the chain is logged, and the user is then offered manual
                        // login instead.
                        MLog.e(throwable);
                        showManualLoginDialog(activity);
                    }
                });
    }

    private List<MailConfig> parseMailConfigs(String jsonList) throws Exception {
        // The anonymous TypeToken subclass keeps the generic type List<MailConfig>, which Gson
        // needs because a plain List.class would lose the element type.
        Type type = new TypeToken<List<MailConfig>>() {
        }.getType();
        // If Gson yields null here, RxJava 2 rejects the null map result, and the chain goes to
        // the error consumer.
        return new Gson().fromJson(jsonList, type);
    }

    public static Account selectDefaultAccount(BaseActivity activity, Config config, List<MailConfig> mailConfigs) throws Exception {
        // An empty list is shown as a toast and then thrown, so it ends in the manual-login
        // dialog.
        if (mailConfigs.isEmpty()) {
            ToastUtils.showShort(activity, R.string.mail_login_tips_fetch_config_empty);
            throw new RuntimeException("mailConfigs is Empty");
        }
        // Starts from the first entry, and the loop replaces it with the first entry flagged as
        // default. For example, [A, B(default), C(default)] selects B, while [A, B] with no flags
        // selects A.
        MailConfig mailConfig = mailConfigs.get(0);
        for (MailConfig mailConfig2 : mailConfigs) {
            if (mailConfig2.isDefaultX()) {
                mailConfig = mailConfig2;
                break;
            }
        }
        // The configured email and password are combined with the server settings of the chosen
        // entry.
        return AccountFactory.createAccount(config.getEmail(), config.getPassword(), mailConfig);
    }

    /**
     * The disposable is not used; only the loading indicator is shown.
     */
    public static void showFetchLoading(BaseActivity activity, Disposable disposable) throws Exception {
        activity.showLoading();
    }

    /**
     * Incoming is checked before outgoing, and each direction goes through the controller first
     * and then through a direct store or transport check. The first exception aborts the chain, so
     * folders are never listed for an account that fails.
     */
    private Account verifyAccountSettings(Account account) throws Exception {
        MessagingController controller = MessagingController.getInstance(CommonApplication.getApp());
        controller.checkSettings(account, AccountSetupCheckSettings.CheckDirection.INCOMING);
        checkIncomingWithCertRetry(account, true);
        controller.checkSettings(account, AccountSetupCheckSettings.CheckDirection.OUTGOING);
        checkOutgoingWithCertRetry(account, true);
        return account;
    }

    private void listFoldersAndOpen(BaseActivity activity, Account account) throws Exception {
        MessagingController controller = MessagingController.getInstance(CommonApplication.getApp());

        // Only listFoldersFinished is overridden, so the rest of the login continues only when
        // folder listing completes.
        controller.listFolders(account, true, new MessagingListener() {
            @Override
            public void listFoldersFinished(Account account1) {
                super.listFoldersFinished(account1);
                // The account is saved before the inbox sync starts, and applyDefaultSettings
                // saves it again after changing its settings.
                account1.save(AccountManager.getInstance(MailSDK.getContext()));
                MessagingController controller = MessagingController.getInstance(MailSDK.getContext());
                controller.synchronizeMailbox(account1, account1.getInboxFolderName(), null, null);
                applyDefaultSettings(account1);
                uploadAccountInfo(activity, account1);
            }
        });
    }

    public final void applyDefaultSettings(Account account) {
        account.setDescription(account.getEmail());
        account.setNotifyNewMail(false);
        account.setShowOngoing(false);
        account.setAutomaticCheckIntervalMinutes(-1);
        account.setDisplayCount(50);
        account.setFolderPushMode(Account.FolderMode.NONE);
        // The account is added to AccountManager before MailSDK is initialized again.
        AccountManager.getInstance(CommonApplication.getApp()).addAccount(account);
        MailSDK.initialize(CommonApplication.getApp());
        account.setName(account.getEmail());
        account.setValid(true);
        // This saves the name and valid flag set just above.
        account.save(AccountManager.getInstance(CommonApplication.getApp()));

        LocalSearch tmpSearch = new LocalSearch(account.getAutoExpandFolderName());
        tmpSearch.addAllowedFolder(account.getAutoExpandFolderName());
        tmpSearch.addAccountUuid(account.getUuid());
    }

    public final void uploadAccountInfo(BaseActivity activity, Account account) {
        // When mail is disabled, nothing is uploaded and the message list is not opened.
        if (MailSDK.isMailEnabled()) {
            // The upload Result is discarded by keepAccount, so the account itself flows on. On
            // success it opens the inbox; on error it logs and shows the manual-login dialog.
            MailSDK.getConfig()
                    .uploadEmailAccountInfo(account)
                    .compose(activity.<Result>bindToLifecycle())
                    .map(result -> keepAccount(account, result))
                    .doOnSubscribe(disposable -> showActivityLoading(activity, disposable))
                    .doOnTerminate(() -> activity.hideTipsDialog())
                    .subscribe(account1 -> openInbox(activity, account1), throwable -> handleLoginError(activity, throwable));
        }
    }

    public static Account keepAccount(Account account, Result result) throws Exception {
        return account;
    }

    public static void showActivityLoading(BaseActivity activity, Disposable disposable) throws Exception {
        activity.showLoading();
    }

    private void openInbox(BaseActivity activity, Account account) throws Exception {
        openMessageList(activity, account);
    }

    private void handleLoginError(BaseActivity activity, Throwable throwable) throws Exception {
        MLog.e(throwable);
        showManualLoginDialog(activity);
    }

    public final void openMessageList(BaseActivity activity, Account account) {
        // Limits the search to the account's auto-expand folder and its UUID, then starts the
        // message list with that search.
        LocalSearch tmpSearch = new LocalSearch(account.getAutoExpandFolderName());
        tmpSearch.addAllowedFolder(account.getAutoExpandFolderName());
        tmpSearch.addAccountUuid(account.getUuid());
        NewMessageList.start(activity, tmpSearch);
    }

    public final void checkIncomingSettings(Account account) throws Exception {
        Store remoteStore = account.getRemoteStore();
        if (!(remoteStore instanceof WebDavStore) && !(remoteStore instanceof ExchangeStore)) {
        }
        // Failure is reported by the exception this call throws, which propagates up into the Rx
        // chain.
        remoteStore.checkSettings();
        if (remoteStore instanceof WebDavStore || remoteStore instanceof ExchangeStore) {
        }
    }

    /**
     * Certificate failures are logged and rethrown unchanged, so they end in the same error path
     * as any other failure.
     */
    public final void checkIncomingWithCertRetry(Account account, boolean mDestroyed) throws Exception {
        try {
            checkIncomingSettings(account);
        } catch (final CertificateValidationException cve) {
            MLog.e(cve);
            throw cve;
        }
    }

    public final void checkOutgoingSettings(Account account) throws MessagingException {
        Store remoteStore = account.getRemoteStore();

        if (remoteStore instanceof WebDavStore || remoteStore instanceof ExchangeStore) {
        }

        // Closing before opening starts from a fresh connection. The finally block closes the
        // transport even when open throws, so success just means open completed without an
        // exception.
        Transport transport = Transport.getInstance(MailSDK.getContext(), account);
        transport.close();
        try {
            transport.open();
        } finally {
            transport.close();
        }
    }

    /**
     * As with the incoming check, a certificate error is logged and then propagated.
     */
    public final void checkOutgoingWithCertRetry(Account account, boolean mDestroyed) throws Exception {
        try {
            checkOutgoingSettings(account);
        } catch (final CertificateValidationException cve) {
            MLog.e(cve);
            throw cve;
        }
    }
}
