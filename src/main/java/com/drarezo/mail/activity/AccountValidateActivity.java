/*
 * Signs a user into a mail account built from a server-provided mail configuration, either
 * automatically or through an editable settings form. onCreate fetches the configuration JSON,
 * clears stored accounts when the saved email, configuration or dbVersion no longer match, then
 * calls setup on the main thread. setup either opens an existing valid account at once, or fills
 * the form and, when the fields pass validEmailConfig, builds an account with createAccountAuto
 * and starts a CheckAccountTask. The task checks the incoming server, then chains a second task
 * for the outgoing server; on success setUpOptions saves the account and opens the next screen,
 * while certificate or other failures lead to a trust dialog or back to the form. The field
 * mAccount is shared by initAccount, the tasks and setUpOptions, so createAccountAuto must set it
 * before any check runs.
 */
package com.drarezo.mail.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.NetworkType;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.exchange.ExchangeStore;
import com.melletix.k9.mail.store.webdav.WebDavStore;
import com.google.gson.Gson;
import com.drarezo.base.TipsDialogDelegate;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.Config;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.account.AccountFactory;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.activity.setup.AccountSetupBasics;
import com.drarezo.mail.activity.setup.AccountSetupCheckSettings;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.util.McPreferences;
import com.drarezo.util.PreferencesHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McTipsDialogDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The visibility of configLayout decides whether the OK menu item shows and whether a failed check
 * shows a toast or reopens the form.
 */
public class AccountValidateActivity extends BaseMailActivity {
    @BindView(R.id.mail_address)
    public EditText mailAddress;
    @BindView(R.id.mail_username)
    public EditText mailUsername;
    @BindView(R.id.mail_password)
    public EditText mailPassword;
    @BindView(R.id.mail_receive_server)
    public EditText mailReceiveServer;
    @BindView(R.id.mail_receive_port)
    public EditText mailReceivePort;
    @BindView(R.id.incoming_security_type)
    public TextView incomingSecurityType;
    @BindView(R.id.mail_send_server)
    public EditText mailSendServer;
    @BindView(R.id.mail_send_port)
    public EditText mailSendPort;
    @BindView(R.id.outgoing_security_type)
    public TextView outgoingSecurityType;
    @BindView(R.id.config_layout)
    public ScrollView configLayout;
    @BindView(R.id.focus_view)
    public View focusView;
    @BindView(R.id.iv_pwd_visible)
    public AppCompatImageView pwdVisibleIV;
    /**
     * Server URL field used only for the exchange type; setup makes its parent visible, and that
     * visibility makes validEmailConfig check only the URL.
     */
    @BindView(R.id.mail_url)
    public EditText mailUrl;

    /**
     * SUCCESS and FAILED are CheckResult2 status values; any other status is either
     * CERTIFICATE_VALIDATION or a message shown to the user.
     */
    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";
    /**
     * Accepted values of MailConfig.getEmailType(), compared after lower-casing with Locale.ROOT
     * in createAccountAuto.
     */
    private static final String PROTOCOL_IMAP = "imap";
    private static final String PROTOCOL_POP3 = "pop3";
    private static final String PROTOCOL_EXCHANGE = "exchange";
    private static final String CERTIFICATE_VALIDATION = "CertificateValidation";
    /**
     * Preference file name and keys recording which email and configuration JSON the stored
     * accounts were built from.
     */
    private static final String PREF_NAME = "mail_pref";
    private static final String PREF_USER = "email";
    private static final String PREF_CONFIG = "config";
    /**
     * ACCOUNT and PERSONAL are intent extras for a recipient; when ACCOUNT is set, a successful
     * sign-in opens the compose screen to that address instead of the message list.
     */
    public static final String ACCOUNT = "account";
    public static final String PERSONAL = "personal";
    /**
     * Extra whose value replaces the configured email in setup and clears the prefilled password.
     */
    public static final String ACCOUNT_LOGIN = "account_login";
    public static final String DB_VERSION = "dbVersion";
    /**
     * When true, stored accounts are cleared and setup skips the automatic check, showing the form
     * directly.
     */
    public static final String EXTRA_RESET_CONFIG = "resetConfig";
    public static final String EXTRA_MODE = "EXTRA_MODE";

    /**
     * MODE_ADD makes setup ignore an existing valid account; a missing EXTRA_MODE means
     * MODE_LOGIN.
     */
    public static final int MODE_LOGIN = 0;
    public static final int MODE_ADD = 1;

    /**
     * Parsed from the configuration JSON in onCreate; stays null if fetching fails, in which case
     * setup shows a toast and closes the screen.
     */
    private MailConfig mMailConfig;
    /**
     * Account being built; assigned only in initAccount and then used by the chained check tasks,
     * setUpOptions and the certificate dialog.
     */
    private Account mAccount;
    /**
     * Latest check task; each chained task replaces it, so onDestroy cancels only the newest.
     */
    private CheckAccountTask mTask;
    /**
     * Compose target built in onCreate from the ACCOUNT extra, with PERSONAL as display name,
     * falling back to the address itself.
     */
    private Address address;
    /**
     * Loading text reused by CheckAccountTask.onPreExecute when no dialog is showing.
     */
    private String tips;
    private String extraUsername;
    private int mode;

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_validate);
        setToolbarTitle(R.string.account_settings_action);
        ButterKnife.bind(this);
        // Toggles password visibility by swapping the transformation method between masked and
        // plain and switching the icon; the cursor is moved back to the end after each swap. A
        // null transformation method leaves the field unchanged.
        pwdVisibleIV.setOnClickListener((v -> {
            if (mailPassword.getTransformationMethod() != null) {
                if (mailPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                    pwdVisibleIV.setImageResource(R.drawable.mail_input_invisible);
                    mailPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mailPassword.setSelection(mailPassword.getEditableText().length());
                } else if (mailPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwdVisibleIV.setImageResource(R.drawable.mail_input_visible);
                    mailPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mailPassword.setSelection(mailPassword.getEditableText().length());
                }
            }
        }));
        // Imports the private SharedPreferences file into a McPreferences instance and reads the
        // stored email, config JSON and dbVersion from it; dbVersion defaults to 0, so a first run
        // always reaches the clear below.
        SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        McPreferences preferences = PreferencesHelper.newPreferences(PREF_NAME, 1);
        preferences.importFromSharedPreferences(sp);
        String email = preferences.getString(PREF_USER, null);
        String config = preferences.getString(PREF_CONFIG, null);
        String account = getIntent().getStringExtra(ACCOUNT);
        String personal = getIntent().getStringExtra(PERSONAL);
        final int dbVersion = preferences.getInt(DB_VERSION, 0);
        if (!TextUtils.isEmpty(account)) {
            address = new Address(account, TextUtils.isEmpty(personal) ? account : personal);
        }
        showLoading(getString(R.string.mail_install_state), false);
        tips = getString(R.string.mail_install_state);
        extraUsername = getIntent().getStringExtra(ACCOUNT_LOGIN);
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_LOGIN);
        showLoading(tips, false);
        Config c = MailSDK.getConfig();
        // Parsing and the account clear run on the io scheduler, then results return to the main
        // thread. setup runs on both success and error; after an error mMailConfig may still be
        // null.
        c.config()
                .observeOn(Schedulers.io())
                .doOnNext(configJSON -> {
                    mMailConfig = new Gson().fromJson(configJSON, MailConfig.class);
                    if (getIntent().getBooleanExtra(EXTRA_RESET_CONFIG, false)
                            || TextUtils.isEmpty(email)
                            || !TextUtils.equals(c.getEmail(), email)
                            || !TextUtils.equals(config, configJSON)
                            || 63 > dbVersion) {
                        AccountManager.getInstance(AccountValidateActivity.this).clear();
                    }
                    // Records the current email, JSON and 63 afterwards, so the next launch with
                    // unchanged values keeps the accounts.
                    preferences.edit().putString(PREF_USER, c.getEmail()).putString(PREF_CONFIG, configJSON)
                            .putInt(DB_VERSION, 63).apply();
                }).compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    setup();
                }, (e) -> {
                    MLog.e(e);
                    setup();
                });
    }

    /**
     * Chooses between reusing the current account and the sign-in path. Any exception here,
     * including a bad server URL from createAccountAuto, hides the loading dialog and opens the
     * form through showConfig.
     */
    private void setup() {
        try {
            Account acc = AccountManager.getInstance(this).getCurrentAccount();
            // A valid account is reused only in MODE_LOGIN; setUpOptions is what marks an account
            // valid after both checks pass.
            if (acc != null && acc.isValid() && mode == MODE_LOGIN) {
                acc.setDisplayCount(MailSDK.getDefaultDisplayCount());
                if (address != null) {
                    ComposeLauncher.startComposeToAddress(this, acc, address);
                } else {
                    LocalSearch search = new LocalSearch(acc.getAutoExpandFolderName());
                    search.addAllowedFolder(acc.getAutoExpandFolderName());
                    search.addAccountUuid(acc.getUuid());
                    NewMessageList.start(this, search);
                }

                // finish with a zero transition closes this screen without animation after
                // starting the next one; the same pair follows every launch from this class.
                finish();
                overridePendingTransition(0, 0);
            } else {
                if (mMailConfig != null) {
                    String userAddress = MailSDK.getConfig().getEmail();
                    String password = MailSDK.getConfig().getPassword();
                    // With an ACCOUNT_LOGIN extra the password stays empty, so
                    // validEmailConfig(false) fails and the form is shown for manual entry.
                    if (!TextUtils.isEmpty(extraUsername)) {
                        userAddress = extraUsername;
                        password = null;
                    }
                    mailAddress.setText(userAddress);
                    mailUsername.setText(userAddress);
                    mailPassword.setText(password);
                    // For the exchange type the URL field is shown and the separate server area
                    // hidden; the receive and send fields below are still filled from the config.
                    if (PROTOCOL_EXCHANGE.equalsIgnoreCase(mMailConfig.getEmailType())) {
                        mailUrl.setText(mMailConfig.getUrl());
                        ((View) mailUrl.getParent()).setVisibility(View.VISIBLE);
                        findViewById(R.id.io_server_area).setVisibility(View.GONE);
                    }
                    mailReceiveServer.setText(mMailConfig.getStoreServer());
                    mailReceivePort.setText(mMailConfig.getStorePort());
                    incomingSecurityType.setText(mMailConfig.getStoreConnectionSecurity());
                    mailSendServer.setText(mMailConfig.getTransportServer());
                    mailSendPort.setText(mMailConfig.getTransportPort());
                    outgoingSecurityType.setText(mMailConfig.getTransportConnectionSecurity());
                    // The automatic check runs only when every required field is already filled
                    // from the config; otherwise the user completes the form and submits with the
                    // OK menu item.
                    if (getIntent().getBooleanExtra(EXTRA_RESET_CONFIG, false) || !validEmailConfig(false)) {
                        hideTipsDialog();
                        showConfig();
                    } else {
                        // The incoming check comes first; CheckAccountTask chains the outgoing
                        // check after it.
                        mTask = new CheckAccountTask(createAccountAuto());
                        mTask.execute(AccountSetupCheckSettings.CheckDirection.INCOMING);
                    }
                } else {
                    ToastUtils.showShort(getApplicationContext(), "Fail to get mail config");
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        } catch (MalformedURLException e) {
            ToastUtils.showShort(getApplicationContext(), "Invalid server url");
            hideTipsDialog();
            showConfig();
        } catch (Exception e) {
            MailSDK.getConfig().reportException(e);
            ToastUtils.showShort(getApplicationContext(), "Setup mail config failed");
            hideTipsDialog();
            showConfig();
        }
    }

    /**
     * Reads the form into plain values and passes them to initAccount; all accounts are cleared
     * first, so only the new one exists while checks run. Throws IllegalArgumentException for an
     * empty host or an unknown type, and MalformedURLException for an invalid exchange URL.
     */
    private Account createAccountAuto() throws MalformedURLException {
        AccountManager.getInstance(this).clear();

        String storeType = mMailConfig.getEmailType().toLowerCase(Locale.ROOT);
        String email;
        String password;
        String receiveServer = null;
        int receivePort = -1;
        String receiveSecurity;
        String sendServer;
        int sendPort = -1;
        String sendSecurity;
        switch (storeType) {
            case PROTOCOL_IMAP:
            case PROTOCOL_POP3:
            case PROTOCOL_EXCHANGE:
                email = mailUsername.getText().toString().trim();
                password = mailPassword.getText().toString();
                if (PROTOCOL_EXCHANGE.equalsIgnoreCase(storeType)) {
                    receiveServer = mailUrl.getText().toString().trim();
                } else {
                    receiveServer = mailReceiveServer.getText().toString().trim();
                }
                // An empty or non-numeric port is left at -1 instead of failing here.
                try {
                    receivePort = Integer.parseInt(mailReceivePort.getText().toString().trim());
                } catch (Exception e) {
                }
                receiveSecurity = incomingSecurityType.getText().toString().trim();
                sendServer = mailSendServer.getText().toString();
                try {
                    sendPort = Integer.parseInt(mailSendPort.getText().toString().trim());
                } catch (Exception e) {
                }
                sendSecurity = outgoingSecurityType.getText().toString().trim();
                if (TextUtils.isEmpty(receiveServer)) {
                    throw new IllegalArgumentException("Host can not be null");
                }
                String path = null;
                if (TextUtils.equals(storeType, PROTOCOL_EXCHANGE)) {
                    URL url = new URL(receiveServer);
                    receiveSecurity = TextUtils.equals(url.getProtocol(), "https") ? "SSL" : receiveSecurity;
                    receiveServer = url.getHost();
                    path = url.getPath();
                    receivePort = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
                    sendServer = "mail.";
                }
                // The same username and password are passed for both the store and the transport.
                return initAccount(storeType, email, password, receiveServer,
                        path, receivePort, receiveSecurity,
                        email, password,
                        sendServer, sendPort, sendSecurity);
            default:
                throw new IllegalArgumentException("Unsupported protocol:" + storeType);
        }
    }

    /**
     * Sets localized names for drafts, trash, sent and archive folders; the spam folder name
     * depends on the domain suffix.
     */
    private void setupFolderNames(String domain) {
        mAccount.setDraftsFolderName(getString(R.string.special_mailbox_name_drafts));
        mAccount.setTrashFolderName(getString(R.string.special_mailbox_name_trash));
        mAccount.setSentFolderName(getString(R.string.special_mailbox_name_sent));
        mAccount.setArchiveFolderName(getString(R.string.special_mailbox_name_archive));

        if (domain.endsWith(".yahoo.com")) {
            // Yahoo! has a special folder for Spam, called "Bulk Mail".
            mAccount.setSpamFolderName("Bulk Mail");
        } else {
            mAccount.setSpamFolderName(getString(R.string.special_mailbox_name_spam));
        }
    }

    /**
     * Builds a new account into mAccount whose store and transport URIs are created from
     * ServerSettings. The address field must contain '@' or the split below fails; both callers
     * run validEmailConfig first, which enforces that. username2 and password2 are the transport
     * credentials.
     */
    public Account initAccount(String storeType, String username, String password, String receiveServer, String receivePath, int receivePort, String receiveSecurity, String username2, String password2, String sendServer, int sendPort, String sendSecurity) {
        String email = mailAddress.getText().toString();
        String domain = email.split("@")[1];
        AuthType authenType = AuthType.PLAIN;
        mAccount = AccountManager.getInstance(this).newAccount(username);
        mAccount.setName(mailUsername.getText().toString().trim());
        mAccount.setEmail(mailAddress.getText().toString().trim());
        ServerSettings.Type storeServerType = ServerSettings.Type.IMAP;
        ServerSettings.Type transType = ServerSettings.Type.SMTP;
        Map<String, String> extra = null;
        // IMAP gets extras enabling namespace auto-detection with an empty path prefix; POP3 keeps
        // an SMTP transport, while the exchange type uses its own server type for both store and
        // transport.
        if (TextUtils.equals(PROTOCOL_IMAP, storeType)) {
            extra = new HashMap<>(4);
            extra.put("autoDetectNamespace", Boolean.toString(true));
            extra.put("pathPrefix", "");
        } else {
            if (TextUtils.equals(PROTOCOL_POP3, storeType)) {
                storeServerType = ServerSettings.Type.POP3;
            } else if (TextUtils.equals(PROTOCOL_EXCHANGE, storeType)) {
                storeServerType = ServerSettings.Type.MideaExchange;
                transType = storeServerType;
            }
        }
        // Security text maps exactly and case-sensitively: "SSL" to SSL_TLS_REQUIRED, "STARTTLS"
        // to STARTTLS_REQUIRED, and anything else, including empty text, to NONE.
        ConnectionSecurity storeSecurity = ConnectionSecurity.NONE;
        if (TextUtils.equals("SSL", receiveSecurity)) {
            storeSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (TextUtils.equals("STARTTLS", receiveSecurity)) {
            storeSecurity = ConnectionSecurity.STARTTLS_REQUIRED;
        }
        ConnectionSecurity transSecurity = ConnectionSecurity.NONE;
        if (TextUtils.equals("SSL", sendSecurity)) {
            transSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (TextUtils.equals("STARTTLS", sendSecurity)) {
            transSecurity = ConnectionSecurity.STARTTLS_REQUIRED;
        }
        ServerSettings storeServer = new ServerSettings(storeServerType, receiveServer, receivePath, receivePort, storeSecurity, authenType, username, password, null, extra);
        ServerSettings transServer = new ServerSettings(transType, sendServer, null, sendPort, transSecurity, authenType, username2, password2, null);
        String storeUrl = RemoteStore.createStoreUri(storeServer);
        String transUrl = Transport.createTransportUri(transServer);
        mAccount.setStoreUri(storeUrl);
        mAccount.setTransportUri(transUrl);

        // Compression is enabled on every network type and all folders are used, not just
        // subscribed ones.
        mAccount.setCompression(NetworkType.MOBILE, true);
        mAccount.setCompression(NetworkType.WIFI, true);
        mAccount.setCompression(NetworkType.OTHER, true);
        mAccount.setSubscribedFoldersOnly(false);

        // Delete policy is derived from the store server type through AccountFactory.
        mAccount.setDeletePolicy(AccountFactory.resolveDeletePolicy(storeServerType));
        mAccount.setDisplayCount(MailSDK.getDefaultDisplayCount());
        setupFolderNames(domain);

        return mAccount;
    }


    /**
     * Runs after both server checks pass: turns off new-mail notifications, ongoing display,
     * automatic checks and folder push, registers the account, marks it valid and saves it. The
     * valid flag is what lets setup skip the form on the next launch. It then opens compose or the
     * message list for the account's auto-expand folder and finishes.
     */
    private void setUpOptions() {
        mAccount.setDescription(mAccount.getEmail());
        mAccount.setNotifyNewMail(false);
        mAccount.setShowOngoing(false);
        mAccount.setAutomaticCheckIntervalMinutes(-1);
        mAccount.setDisplayCount(MailSDK.getDefaultDisplayCount());
        mAccount.setFolderPushMode(Account.FolderMode.NONE);
        AccountManager.getInstance(this).addAccount(mAccount);
        // The name is overwritten with the email after the account is added, so the value set in
        // initAccount does not remain.
        mAccount.setName(mAccount.getEmail());
        mAccount.setValid(true);
        mAccount.save(AccountManager.getInstance(this));
        LocalSearch search = new LocalSearch(mAccount.getAutoExpandFolderName());
        search.addAllowedFolder(mAccount.getAutoExpandFolderName());
        search.addAccountUuid(mAccount.getUuid());
        if (address != null) {
            ComposeLauncher.startComposeToAddress(this, mAccount, address);
        } else {
            NewMessageList.start(this, search);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Deletes the current account so a partly checked account is not reused, then shows the form
     * and refreshes the menu so the OK item appears. Without a config there is nothing to prefill,
     * so the generic account setup screen opens instead.
     */
    private void showConfig() {
        Account acc = AccountManager.getInstance(this).getCurrentAccount();
        if (acc != null) {
            AccountManager.getInstance(this).deleteAccount(acc);
        }
        if (mMailConfig != null) {
            configLayout.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
            focusView.requestFocus();
        } else {
            configLayout.setVisibility(View.GONE);
            AccountSetupBasics.actionNewAccount(this);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Checks required fields in order and stops at the first problem; with showAlert true the
     * toast names the failing field by reading its title view. It also copies the address into the
     * username field, so the username always equals the address once the pattern passes.
     */
    private boolean validEmailConfig(boolean showAlert) {
        if (TextUtils.isEmpty(mailAddress.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.mail_address_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        if (!Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", mailAddress.getText().toString().trim())) {
            if (showAlert) {
                ToastUtils.showShort(this, getString(R.string.mail_input_right_email));
            }
            return false;
        }
        mailUsername.setText(mailAddress.getText().toString());
        if (TextUtils.isEmpty(mailUsername.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.mail_username_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        // The check trims, so a password of spaces only is rejected; the password itself is later
        // used as typed.
        if (TextUtils.isEmpty(mailPassword.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.mail_password_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        // When the URL row is visible only the URL is required, and the server, port and security
        // checks below are skipped.
        if (((View) mailUrl.getParent()).getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mailUrl.getText().toString().trim())) {
                if (showAlert) {
                    TextView tv = (TextView) findViewById(R.id.mail_url_title);
                    ToastUtils.showShort(this, getString(R.string.mail_input)
                            + tv.getText().toString());
                }
                return false;
            }
            return true;
        }

        if (TextUtils.isEmpty(mailReceiveServer.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.mail_receive_server_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        if (TextUtils.isEmpty(mailReceivePort.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.mail_receive_port_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        if (TextUtils.isEmpty(incomingSecurityType.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.incoming_security_type_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        if (TextUtils.isEmpty(mailSendServer.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.mail_send_server_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        if (TextUtils.isEmpty(mailSendPort.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.mail_send_port_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        if (TextUtils.isEmpty(outgoingSecurityType.getText().toString().trim())) {
            if (showAlert) {
                TextView tv = (TextView) findViewById(R.id.outgoing_security_type_title);
                ToastUtils.showShort(this, getString(R.string.mail_input)
                        + tv.getText().toString());
            }
            return false;
        }
        return true;
    }

    /**
     * Clears all stored accounts when leaving with back, so an unfinished setup leaves no account
     * behind.
     */
    @Override
    public void onBackPressed() {
        AccountManager.getInstance(this).clear();
        super.onBackPressed();

    }

    /**
     * The first menu item shows only while the form is visible; showConfig calls
     * invalidateOptionsMenu so this runs again after the form appears.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accounts_setting, menu);
        menu.getItem(0).setVisible(configLayout.getVisibility() == View.VISIBLE);
        return true;
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no chained task or
        // new screen starts after the screen is destroyed.
        if (mTask != null) {
            mTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // OK validates with visible messages, rebuilds the account from the form and starts the
        // incoming check. Only an invalid URL is caught here.
        if (item.getItemId() == R.id.action_ok) {
            try {
                if (validEmailConfig(true)) {
                    mTask = new CheckAccountTask(createAccountAuto());
                    mTask.execute(AccountSetupCheckSettings.CheckDirection.INCOMING);
                }
            } catch (MalformedURLException e) {
                ToastUtils.showShort(getApplicationContext(), "Url invalid ");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stored email directly from the SharedPreferences file, returning null when none
     * was saved.
     */
    public static String getPrefMail(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String email = sp.getString(PREF_USER, null);
        return email;
    }

    /**
     * Runs one server check off the main thread and picks the next step on the main thread. An
     * INCOMING success starts a new task for OUTGOING, and an OUTGOING success calls setUpOptions;
     * each task instance handles one direction.
     */
    public class CheckAccountTask extends AsyncTask<AccountSetupCheckSettings.CheckDirection, Integer, CheckResult2> {
        public final Account account;
        /**
         * Set from the first execute argument in doInBackground and read by onPostExecute to
         * choose the next step.
         */
        public AccountSetupCheckSettings.CheckDirection direction;

        public CheckAccountTask(Account account) {
            this.account = account;
        }


        @Override
        public CheckResult2 doInBackground(AccountSetupCheckSettings.CheckDirection... params) {
            // Only the first argument is used. FAILED is returned without checking if the screen
            // is already destroyed, and again if it was destroyed during the check.
            direction = params[0];
            try {
                if (isActivityDestroyed()) {
                    return new CheckResult2(FAILED, null, null);
                }
                prepareCheck(direction);
                checkDirection(direction);
                if (isActivityDestroyed()) {
                    return new CheckResult2(FAILED, null, null);
                }
                return new CheckResult2(SUCCESS, null, null);
            } catch (AuthenticationFailedException afe) {
                MLog.e(afe);
                String errorMessage = getResources().getString(R.string.network_error);
                if (afe.getExResult() != null) {
                    errorMessage = afe.getExResult().msg;
                }
                return new CheckResult2(errorMessage, null, null);
            } catch (CertificateValidationException cve) {
                if (cve.getCertChain() != null && cve.getCertChain().length > 0) {
                    return new CheckResult2(CERTIFICATE_VALIDATION, direction, cve.getCertChain()[0]);
                }
                return buildErrorResult(cve);
            } catch (Exception e) {
                MLog.e(e);
                return buildErrorResult(e);
            }
        }

        public final void checkDirection(AccountSetupCheckSettings.CheckDirection direction) throws MessagingException {
            switch (direction) {
                case INCOMING:
                    checkIncoming();
                    break;
                case OUTGOING:
                    checkOutgoing();
                    break;
            }
        }


        /**
         * Resets the check status held by MessagingController for this account and direction
         * before the new check.
         */
        public final void prepareCheck(AccountSetupCheckSettings.CheckDirection direction) {
            MessagingController.getInstance(getApplication())
                    .resetCheckStatus(account, direction);
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!getDialogDelegate().isShowing()) {
                showLoading(tips, false);
            }
        }

        @Override
        public void onPostExecute(CheckResult2 result) {
            // FAILED, which comes from a destroyed screen, takes the same path as SUCCESS.
            // mAccount is the same object createAccountAuto passed to the first task.
            if (TextUtils.equals(SUCCESS, result.status) || TextUtils.equals(FAILED, result.status)) {
                if (direction == AccountSetupCheckSettings.CheckDirection.INCOMING) {
                    mTask = new CheckAccountTask(mAccount);
                    mTask.execute(AccountSetupCheckSettings.CheckDirection.OUTGOING);
                } else {
                    setUpOptions();
                }
            } else if (TextUtils.equals(CERTIFICATE_VALIDATION, result.status)) {
                hideTipsDialog();
                new AlertDialog.Builder(AccountValidateActivity.this)
                        .setMessage(String.format(getResources().getString(R.string.account_setup_failed_dlg_certificate_message_fmt),
                                String.valueOf(result.certificate.getSubjectDN())))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            try {
                                mAccount.addCertificate(result.direction, result.certificate);
                                mTask = new CheckAccountTask(mAccount);
                                mTask.execute(result.direction);
                            } catch (CertificateException e) {
                                String errorMessage = String.format(getResources().getString(R.string.account_setup_failed_dlg_certificate_message_fmt),
                                        e.getMessage() == null ? "" : e.getMessage());
                                ToastUtils.showShort(getApplicationContext(), errorMessage);
                                hideTipsDialog();
                                showConfig();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> showConfig())
                        .show();
            } else {
                hideTipsDialog();
                if (configLayout.getVisibility() == View.VISIBLE) {
                    ToastUtils.showShort(getApplicationContext(), result.status);
                } else {
                    showConfig();
                }
            }
        }

        /**
         * values[0] is a string resource id sent by publishProgress; the text is set on the tip
         * view only when the dialog delegate is a McTipsDialogDelegate.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            Observable.just(getDialogDelegate())
                    .filter(delegate -> isTipsDialog(delegate))
                    .map(delegate -> findTipView(delegate))
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(tv -> setProgressText(values, tv)).subscribe();
        }


        private void setProgressText(Integer[] values, TextView tv) throws Exception {
            tv.setText(getString(values[0]));
        }

        /**
         * Looks up the delegate through getDialogDelegate; the cast holds because the filter in
         * onProgressUpdate passes only McTipsDialogDelegate instances.
         */
        private TextView findTipView(TipsDialogDelegate dialogDelegate) throws Exception {
            return (TextView) ((McTipsDialogDelegate) getDialogDelegate()).getDialog()
                    .findViewById(R.id.dialog_tip);
        }

        public boolean isTipsDialog(TipsDialogDelegate dialogDelegate) throws Exception {
            return dialogDelegate instanceof McTipsDialogDelegate;

        }

        /**
         * Opens and authenticates the incoming store through checkSettings, which throws on
         * failure and so ends in doInBackground's catch blocks. The progress text differs for
         * WebDAV and exchange stores.
         */
        public final void checkIncoming() throws MessagingException {
            final Store store = account.getRemoteStore();
            // Have the store send the appropriate messages to indicate its progress.
            //
            // This operation will attempt to open and authenticate the
            // MessagingStore instance
            if (store instanceof WebDavStore || store instanceof ExchangeStore) {
                publishProgress(R.string.account_setup_check_settings_authenticate);
            } else {
                publishProgress(R.string.account_setup_check_settings_check_incoming_msg);
            }
            store.checkSettings();

            if (store instanceof WebDavStore || store instanceof ExchangeStore) {
                publishProgress(R.string.account_setup_check_settings_fetch);
            }

            // Folder listing goes through MessagingController with a listener: on failure the
            // account is deleted, and on success mAccount is saved and its inbox synchronized.
            MessagingController.getInstance(getApplication()).listFolders(account, true, new MessagingListener() {
                @Override
                public void listFoldersFailed(Account account, String message) {
                    AccountManager.getInstance(getApplicationContext()).deleteAccount(account);
                }

                @Override
                public void listFoldersFinished(Account account) {
                    super.listFoldersFinished(account);
                    mAccount.save(AccountManager.getInstance(MailSDK.getAppContext()));
                    MessagingController.getInstance(MailSDK.getAppContext()).synchronizeMailbox(account, account.getInboxFolderName(), null, null);
                }
            });


        }

        @SuppressLint("CheckResult")
        public final void checkOutgoing() throws MessagingException {
            final Store store = account.getRemoteStore();
            // Have the transport send the appropriate messages to indicate its progress.
            //
            // This operation will attempt to open the MessagingTransport.
            if (!(store instanceof WebDavStore || store instanceof ExchangeStore)) {
                publishProgress(R.string.account_setup_check_settings_check_outgoing_msg);
            }
            Transport transport = Transport.getInstance(MailSDK.getAppContext(), account);
            transport.close();
            try {
                transport.open();
            } finally {
                transport.close();
            }
            //上传邮箱账户
            try {
                // Upload errors go to logUploadError and exceptions thrown while starting the
                // upload are caught here, so neither fails the outgoing check.
                if (!MailSDK.shouldSkipUpload(getBaseContext())) {
                    MailSDK.getConfig().uploadEmailAccountInfo(account)
                            .subscribe(result -> logResult(result),
                                    e -> logUploadError(e));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * isDestroyed exists only above API 16, so older versions always report not destroyed.
         */
        public final boolean isActivityDestroyed() {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                return isDestroyed();
            }
            return false;
        }

        /**
         * Fills the server-failure message format with the exception message, using an empty
         * string when it is null.
         */
        public final CheckResult2 buildErrorResult(Exception e) {
            String errorMessage = getResources().getString(R.string.account_setup_failed_dlg_server_message_fmt);
            String message = String.format(errorMessage,
                    e.getMessage() == null ? "" : e.getMessage());
            return new CheckResult2(message, null, null);
        }

        /**
         * Upload success consumer; logs the result as JSON.
         */
        public void logResult(Result result) throws Exception {
            MLog.i(new Gson().toJson(result));
        }

        /**
         * Upload error consumer; logs only the message with a fixed prefix.
         */
        public void logUploadError(Throwable e) throws Exception {
            MLog.e("uploadEmailAccountInfo" + e.getMessage());
        }
    }

    /**
     * Passed from doInBackground to onPostExecute: status is SUCCESS, FAILED,
     * CERTIFICATE_VALIDATION or a user message; direction and certificate are set only in the
     * certificate case.
     */
    public static class CheckResult2 {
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
     * Plain explicit intent without extras, so the screen starts in MODE_LOGIN with no reset and
     * no compose target.
     */
    public static Intent intent(Context context) {
        return new Intent(context, AccountValidateActivity.class);
    }
}
