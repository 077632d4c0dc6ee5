/*
 * Shows a stored mail account's settings and lets the user change its address and password, then
 * checks them against the servers before saving. onCreate reads the account from the intent, and
 * setup fills the views by decoding its store and transport URIs. Pressing OK validates the input,
 * rewrites both URIs with the new credentials and runs a CheckAccountTask for INCOMING. That
 * task's onPostExecute starts a second task for OUTGOING, after which setUpOptions applies
 * defaults, saves and closes the screen. A certificate error asks the user to accept the
 * certificate and reruns the same direction, and mTask holds the latest task so onDestroy can
 * cancel it.
 */
package com.drarezo.mail.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.exchange.ExchangeStore;
import com.melletix.k9.mail.store.webdav.WebDavStore;
import com.google.gson.Gson;
import com.drarezo.base.TipsDialogDelegate;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McTipsDialogDelegate;
import com.branoro.commonui.fragment.McDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

/**
 * 修改邮箱账户配置页面
 */

public class AccountConfigActivity extends BaseMailActivity {

    /**
     * Intent key holding the Serializable Account to edit; without it the screen finishes at once.
     */
    public static final String EXTRA_ACCOUNT = "extra_account";
    /**
     * Status marker for a certificate error; apart from this, SUCCESS and FAILED, a status is a
     * localized error message shown as it is.
     */
    private static final String CERTIFICATE_VALIDATION = "CertificateValidation";
    public EditText mailUsername;
    public EditText mailPassword;
    public TextView mailReceiveServer;
    public TextView mailReceivePort;
    public TextView incomingSecurityType;
    public TextView mailSendServer;
    public TextView mailSendPort;
    public TextView outgoingSecurityType;
    public TextView mailAddress;
    public TextView mailConfigProtocol;
    public TextView mailConfigName;

    private Account mAccount;
    /**
     * Text of the latest progress step, shared between onProgressUpdate and onPreExecute so a
     * chained task's loading dialog shows the last message; null before the first update.
     */
    private String tips;
    /**
     * Assigned later from a posted runnable, so it can still be null when text changes.
     */
    private TextView tvMenu;
    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";


    /**
     * Result handed from doInBackground to onPostExecute. status is SUCCESS, FAILED,
     * CERTIFICATE_VALIDATION or a localized error text; direction and certificate are set only in
     * the certificate case, so acceptCertificate knows which side to retry.
     */
    public class CheckResult2 {
        public String status;
        public AccountSetupCheckSettings.CheckDirection direction;
        public X509Certificate certificate;

        public CheckResult2(String status, AccountSetupCheckSettings.CheckDirection direction, X509Certificate certificate) {
            this.status = status;
            this.direction = direction;
            this.certificate = certificate;
        }
    }

    /**
     * Checks one direction of the account in the background and reports progress strings through
     * publishProgress; the direction is kept in a field so onPostExecute can decide what runs
     * next.
     */
    public class CheckAccountTask extends AsyncTask<AccountSetupCheckSettings.CheckDirection, Integer, CheckResult2> {
        public final Account account;
        public AccountSetupCheckSettings.CheckDirection direction;

        public CheckAccountTask(Account account) {
            this.account = account;
        }

        private boolean isMcTipsDelegate(TipsDialogDelegate delegate) throws Exception {
            return delegate instanceof McTipsDialogDelegate;
        }

        private TextView findTipsView(TipsDialogDelegate delegate) throws Exception {
            return (TextView) ((McTipsDialogDelegate) getDialogDelegate()).getDialog().findViewById(R.id.dialog_tip);

        }

        private void setTipsText(TextView delegate) throws Exception {
            delegate.setText(tips);
        }

        /**
         * isDestroyed exists only from API 17, so on older versions this always reports not
         * destroyed.
         */
        public final boolean isActivityDestroyed() {
            boolean isDestroyed = false;
            if (Build.VERSION.SDK_INT > 16) {
                isDestroyed = isDestroyed();
            }
            return isDestroyed;
        }

        /**
         * checkSettings throws MessagingException when the check does not pass, which skips the
         * folder listing and reaches the handlers in doInBackground. WebDAV and Exchange stores
         * get an authenticate message before the check and a fetch message after it succeeds.
         */
        public final void checkIncomingSettings() throws MessagingException {
            Store store = account.getRemoteStore();
            if (store instanceof WebDavStore || store instanceof ExchangeStore) {
                publishProgress(R.string.account_setup_check_settings_authenticate);
            } else {
                publishProgress(R.string.account_setup_check_settings_check_incoming_msg);
            }
            store.checkSettings();
            if (store instanceof WebDavStore || store instanceof ExchangeStore) {
                publishProgress(R.string.account_setup_check_settings_fetch);
            }
            // The save and inbox sync happen in the listener's listFoldersFinished callback, which
            // saves mAccount, the same object every task in this class is built with.
            MessagingController.getInstance(getApplication()).listFolders(account, true, new MessagingListener() {
                @Override
                public void listFoldersFinished(Account account) {
                    super.listFoldersFinished(account);
                    mAccount.save(AccountManager.getInstance(MailSDK.getContext()));
                    MessagingController.getInstance(MailSDK.getContext()).synchronizeMailbox(account, account.getInboxFolderName(), null, null);
                }
            });
        }

        /**
         * The outgoing progress message is skipped for WebDAV and Exchange stores, but the
         * transport is still opened for them.
         */
        public final void checkOutgoingSettings() throws MessagingException {
            Store store = account.getRemoteStore();
            if (!(store instanceof WebDavStore) && !(store instanceof ExchangeStore)) {//暂时webdav不支持
                publishProgress(R.string.account_setup_check_settings_check_outgoing_msg);
            }
            Transport transport = Transport.getInstance(MailSDK.getContext(), account);
            // Closing before open starts from a closed transport; the finally block closes it
            // again whether open succeeds or throws, and an exception from open propagates to
            // doInBackground.
            transport.close();
            try {
                transport.open();
            } finally {
                transport.close();
            }
        }

        /**
         * Only INCOMING and OUTGOING do any work; any other direction returns without checking.
         */
        public final void runDirectionCheck(AccountSetupCheckSettings.CheckDirection direction) throws MessagingException {
            switch (direction) {
                case INCOMING:
                    checkIncomingSettings();
                    break;
                case OUTGOING:
                    checkOutgoingSettings();
                    break;
            }
        }

        public final void startChecking(AccountSetupCheckSettings.CheckDirection d) {
            // Clears the controller's stored check state for this direction before a new check.
            MessagingController.getInstance(getApplication()).resetCheckStatus(account, d);
        }

        @Override
        public CheckResult2 doInBackground(AccountSetupCheckSettings.CheckDirection... args) {
            // Only the first argument is used; each execute call in this class passes exactly one
            // direction.
            direction = args[0];
            try {
                // The destroyed check runs both before and after the network work, so a screen
                // closed mid-check yields FAILED instead of a result for a dead activity.
                if (isActivityDestroyed()) {
                    return new CheckResult2(FAILED, null, null);
                } else {
                    startChecking(direction);
                    runDirectionCheck(direction);
                }
                if (isActivityDestroyed()) {
                    return new CheckResult2(FAILED, null, null);
                } else {
                    return new CheckResult2(SUCCESS, null, null);
                }
            } catch (final AuthenticationFailedException afe) {
                Log.e("MailSDK", "Error while testing settings", afe);
                String msg = getResources().getString(R.string.mail_account_login_fail);
                // Authentication errors become the localized login-failure text, which
                // onPostExecute shows directly in a dialog.
                return new CheckResult2(msg, null, null);

            } catch (final CertificateValidationException cve) {
                // Keeps the direction and the first certificate of the chain so the user can
                // accept it and that direction can be rerun.
                return new CheckResult2(CERTIFICATE_VALIDATION, direction, cve.getCertChain()[0]);
            } catch (Exception e) {
                Log.e("MailSDK", "Error while testing settings", e);
                return new CheckResult2(getResources().getString(R.string.mail_account_login_fail), null, null);
            }
        }

        @Override
        public void onPostExecute(CheckResult2 result) {
            // SUCCESS and FAILED both continue the chain: after INCOMING a new task checks
            // OUTGOING, and after OUTGOING setUpOptions saves the account. A new task is created
            // because an AsyncTask can be executed only once.
            if (TextUtils.equals(SUCCESS, result.status) || TextUtils.equals(FAILED, result.status)) {
                if (direction == AccountSetupCheckSettings.CheckDirection.INCOMING) {
                    mTask = new CheckAccountTask(mAccount);
                    mTask.execute(AccountSetupCheckSettings.CheckDirection.OUTGOING);
                } else {
                    setUpOptions();
                }
            } else if (TextUtils.equals(CERTIFICATE_VALIDATION, result.status)) {
                // The dialog shows the certificate's subject and issuer names, or an empty string
                // if no certificate came back. OK calls acceptCertificate, while Cancel leaves the
                // account unsaved.
                hideTipsDialog();
                X509Certificate certificate = result.certificate;
                String details = certificate == null ? "" : certificate.getSubjectX500Principal().getName()
                        + "\n" + certificate.getIssuerX500Principal().getName();
                McDialogFragment.newInstance(new AlertDialog.Builder(AccountConfigActivity.this)
                        .setTitle(R.string.mail_login_fail)
                        .setMessage(String.format(getResources().getString(R.string.account_setup_failed_dlg_certificate_message_fmt), details))
                        .setPositiveButton(R.string.ok, (dialog, which) -> acceptCertificate(result))
                        .setNegativeButton(android.R.string.cancel, null).create()).show(getSupportFragmentManager());
            } else {
                // Any other status is an error text and becomes the dialog message.
                hideTipsDialog();
                McDialogFragment.newInstance(new AlertDialog.Builder(AccountConfigActivity.this)
                        .setTitle(R.string.mail_login_fail)
                        .setMessage(result.status)
                        .setPositiveButton(R.string.ok, null).create()).show(getSupportFragmentManager());
            }
        }

        /**
         * Adds the certificate for that direction and reruns only that direction; when a rerun
         * INCOMING check finishes, onPostExecute still chains to OUTGOING. If adding throws, a
         * toast shows the exception message or an empty string.
         */
        private void acceptCertificate(CheckResult2 result) {
            try {
                mAccount.addCertificate(result.direction, result.certificate);
                mTask = new CheckAccountTask(mAccount);
                mTask.execute(result.direction);
            } catch (CertificateException cv) {
                String msg = String.format(getResources().getString(R.string.account_setup_failed_dlg_certificate_message_fmt), cv.getMessage() == null ? "" : cv.getMessage());
                ToastUtils.showShort(getApplicationContext(), msg);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // The progress value is a string resource id passed to publishProgress.
            tips = getString(progress[0]);
            // Updates the tip text only when the dialog delegate is a McTipsDialogDelegate, and
            // sets the text on the main thread.
            Observable.just(getDialogDelegate())
                    .filter(e -> isMcTipsDelegate(e))
                    .map(e -> findTipsView(e))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(e -> setTipsText(e))
                    .subscribe();

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens only if it is not already showing, so chained tasks reuse
            // the open one.
            if (!getDialogDelegate().isShowing()) {
                showLoading(tips, false);
            }
        }
    }

    /**
     * Decodes the stored URIs back into ServerSettings to fill the views; the username mirrors the
     * address, and the password shown is the store password.
     */
    private void setup() {
        ServerSettings storeServer = RemoteStore.decodeStoreUri(mAccount.getStoreUri());
        ServerSettings transportServer = Transport.decodeTransportUri(mAccount.getTransportUri());
        mailAddress.setText(mAccount.getEmail());
        mailUsername.setText(mailAddress.getText().toString());
        mailPassword.setText(storeServer.password);
        mailReceiveServer.setText(storeServer.host);
        mailReceivePort.setText(storeServer.port + "");

        incomingSecurityType.setText(storeServer.connectionSecurity.toString());

        mailSendServer.setText(transportServer.host);
        mailSendPort.setText(transportServer.port + "");

        outgoingSecurityType.setText(transportServer.connectionSecurity.toString());
        mailConfigProtocol.setText(storeServer.type.toString());
        // The config name comes from the JSON that AccountFactory.createAccountFromConfig stores
        // under "extra_config"; accounts without it leave the field unchanged.
        String configex = mAccount.getExtra("extra_config");
        if (configex != null) {
            MailConfig config = new Gson().fromJson(configex, MailConfig.class);
            if (config != null)
                mailConfigName.setText(config.getName());
        }
    }

    /**
     * Rebuilds both URIs, keeping type, host, path, port, security, auth type, client certificate
     * alias and extras, and replaces only the credentials; the transport username becomes the
     * email too. This changes the account in memory only, and saving happens in setUpOptions or in
     * the incoming check's listener.
     */
    private void updateAccount(String email, String password) {
        mAccount.setName(email);
        mAccount.setEmail(email);
        ServerSettings storeServer = RemoteStore.decodeStoreUri(mAccount.getStoreUri());
        ServerSettings transportServer = Transport.decodeTransportUri(mAccount.getTransportUri());
        ServerSettings settings1 = new ServerSettings(storeServer.type, storeServer.host, storeServer.path
                , storeServer.port, storeServer.connectionSecurity, storeServer.authenticationType
                , email, password, storeServer.clientCertificateAlias, storeServer.getExtra());
        ServerSettings settings2 = new ServerSettings(transportServer.type, transportServer.host, transportServer.path
                , transportServer.port, transportServer.connectionSecurity, transportServer.authenticationType
                , email, password, transportServer.clientCertificateAlias, transportServer.getExtra());
        String storeUri = RemoteStore.createStoreUri(settings1);
        String transportUri = Transport.createTransportUri(settings2);
        mAccount.setStoreUri(storeUri);
        mAccount.setTransportUri(transportUri);
    }

    /**
     * Reached once the OUTGOING check returns SUCCESS or FAILED. Applies fixed defaults: no
     * new-mail notification or ongoing indicator, -1 for the automatic check interval, 50 messages
     * displayed and no folder push.
     */
    private void setUpOptions() {

        //account config
        mAccount.setDescription(mAccount.getEmail());
        mAccount.setNotifyNewMail(false);
        mAccount.setShowOngoing(false);
        mAccount.setAutomaticCheckIntervalMinutes(-1);
        mAccount.setDisplayCount(50);
        mAccount.setFolderPushMode(Account.FolderMode.NONE);
        // The account is added and the SDK notified before it is marked valid and saved.
        AccountManager.getInstance(AccountConfigActivity.this).addAccount(mAccount);
        MailSDK.onAccountChanged(AccountConfigActivity.this);
        mAccount.setName(mAccount.getEmail());
        mAccount.setValid(true);
        mAccount.save(AccountManager.getInstance(AccountConfigActivity.this));
        ToastUtils.showShort(AccountConfigActivity.this, R.string.mail_account_config_success);
        finish();
        // Zero for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }


    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_config);

        setToolbarTitle(R.string.mail_account_settings_title);
        mailUsername = findViewById(R.id.mail_username);
        mailPassword = findViewById(R.id.mail_password);
        mailReceiveServer = findViewById(R.id.mail_receive_server);
        mailReceivePort = findViewById(R.id.mail_receive_port);
        incomingSecurityType = findViewById(R.id.incoming_security_type);

        mailSendServer = findViewById(R.id.mail_send_server);
        mailSendPort = findViewById(R.id.mail_send_port);
        outgoingSecurityType = findViewById(R.id.outgoing_security_type);
        mailAddress = findViewById(R.id.mail_address);
        mailConfigProtocol = findViewById(R.id.mail_config_protocol);
        mailConfigName = findViewById(R.id.mail_config_name);


        // Without an account there is nothing to decode, so the screen closes before the watcher
        // and setup are set up.
        mAccount = (Account) getIntent().getSerializableExtra(EXTRA_ACCOUNT);
        if (mAccount == null) {
            ToastUtils.showShort(this, "account empty");
            finish();
            return;
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables OK only while both address and password are non-empty; tvMenu may not be
                // set yet because onCreateOptionsMenu assigns it in a posted runnable.
                if (tvMenu != null) {
                    tvMenu.setEnabled(!TextUtils.isEmpty(mailAddress.getText()) && !TextUtils.isEmpty(mailPassword.getText()));
                }
            }
        };

        mailAddress.addTextChangedListener(textWatcher);
        mailPassword.addTextChangedListener(textWatcher);
        setup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accounts_setting, menu);
        // Posted so the menu item's view exists in the toolbar before it is looked up and
        // recolored.
        getToolbar().post(new Runnable() {
            @Override
            public void run() {
                tvMenu = getToolbar().findViewById(R.id.action_ok);
                tvMenu.setTextColor(getResources().getColorStateList(R.color.mail_menu_color));
            }
        });
        return true;
    }

    /**
     * Checks the address, its format, the username and the password in that order and stops at the
     * first that does not pass; tip decides whether a toast names the missing field.
     */
    private boolean validEmailConfig(boolean tip) {
        if (TextUtils.isEmpty(mailAddress.getText().toString().trim())) {
            if (tip)
                ToastUtils.showShort(this, getString(R.string.mail_input) + ((TextView) findViewById(R.id.mail_address_title)).getText().toString());
            return false;
        }
        // The trimmed address must be word characters with optional parts joined by -, + or .,
        // then an @, then a domain with at least one dot.
        if (!Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", mailAddress.getText().toString().trim())) {
            if (tip)
                ToastUtils.showShort(this, getString(R.string.mail_input_right_email));
            return false;
        }
        // The username is overwritten with the address before its own check, so any edit to the
        // username field is not kept.
        mailUsername.setText(mailAddress.getText().toString());
        if (TextUtils.isEmpty(mailUsername.getText().toString().trim())) {
            if (tip)
                ToastUtils.showShort(this, getString(R.string.mail_input) + ((TextView) findViewById(R.id.mail_username_title)).getText().toString());
            return false;
        }
        if (TextUtils.isEmpty(mailPassword.getText().toString().trim())) {
            if (tip)
                ToastUtils.showShort(this, getString(R.string.mail_input) + ((TextView) findViewById(R.id.mail_password_title)).getText().toString());
            return false;
        }
        return true;
    }

    private CheckAccountTask mTask;

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the running check, and doInBackground also returns FAILED
        // when it finds the activity destroyed.
        if (mTask != null) mTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            if (validEmailConfig(true)) {
                // The address is trimmed, the password kept as typed. The check then starts with
                // INCOMING and chains to OUTGOING.
                updateAccount(mailAddress.getText().toString().trim(), mailPassword.getText().toString());
                mTask = new CheckAccountTask(mAccount);
                mTask.execute(AccountSetupCheckSettings.CheckDirection.INCOMING);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
