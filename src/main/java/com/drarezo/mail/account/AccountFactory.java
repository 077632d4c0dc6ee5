/*
 * Builds and fills mail Account objects from a MailConfig or from explicit server fields.
 * createAccount passes a null account to createAccountFromConfig, which normalises the protocol,
 * parses the ports, and splits an Exchange URL into host, port, path and security. It then hands
 * everything to fillAccount. fillAccount maps protocol and security names to store and transport
 * ServerSettings, encodes them into the account's store and transport URIs, applies fixed defaults
 * and the delete policy, and finally calls initFolders to set special folder names. The config is
 * also kept as JSON on the account so the settings screen can read it back.
 */
package com.drarezo.mail.account;

import android.content.Context;
import android.text.TextUtils;

import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.NetworkType;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.RemoteStore;
import com.google.gson.Gson;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.R;
import com.branoro.commonui.CommonApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Factory implementation to handle various ways to create Account objects.
 *
 */
public class AccountFactory {
    /**
     * Lower-case protocol names: createAccountFromConfig lower-cases the configured type with
     * Locale.ROOT before comparing against these, and fillAccount compares them case-sensitively.
     */
    public static final String IMAP_PROTOCOL = "imap";
    public static final String POP3_PROTOCOL = "pop3";
    public static final String EXCHANGE_PROTOCOL = "exchange";

    /**
     * 外部调用入口
     */
    public static Account createAccount(String email, String password, MailConfig config) throws MalformedURLException {
        // Passing null makes fillAccount get a fresh account from AccountManager.newAccount(email)
        // instead of refilling an existing one.
        return createAccountFromConfig(null, email, password, config);
    }

    /**
     * Returns the delete policy for the given store type.
     */
    public static Account.DeletePolicy resolveDeletePolicy(ServerSettings.Type type) {// 获取删除策略
        // IMAP, WebDAV and the Exchange type delete on the server when a message is deleted, while
        // POP3 never does; SMTP is a transport, so asking for its policy is an error rather than a
        // default.
        switch (type) {

            case IMAP: {
                return Account.DeletePolicy.ON_DELETE;
            }
            case POP3: {
                return Account.DeletePolicy.NEVER;
            }
            case WebDAV: {

                return Account.DeletePolicy.ON_DELETE;
            }
            case MideaExchange: {
                return Account.DeletePolicy.ON_DELETE;

            }
            case SMTP:
                throw new IllegalStateException("Delete policy doesn't apply to SMTP");

            default:
                throw new AssertionError("Unhandled case: " + type);
        }
    }

    /**
     * Chooses a port number to use with the given connection security and store type.
     */
    public static int resolveDefaultPort(ConnectionSecurity securityType, ServerSettings.Type storeType) {
        // NONE and STARTTLS share the plain port because STARTTLS upgrades a connection already
        // open on that port, while SSL_TLS_REQUIRED needs the store type's TLS port from the
        // start.
        switch (securityType) {
            case NONE:
            case STARTTLS_REQUIRED:
                return storeType.defaultPort;
            case SSL_TLS_REQUIRED:
                return storeType.defaultTlsPort;
            default:
                throw new AssertionError("Unhandled ConnectionSecurity type encountered: " + securityType);
        }
    }

    public static Account fillAccount(Account account, String protocol, String email, String password,
                                      String storeHost, String storePath, int storePort, String storeSecurityName,
                                      String transportUsername, String transportPassword, String transportHost, int transportPort,
                                      String transportSecurityName) {
        // With no account given, a new one is created for the address, so fillAccount serves both
        // first setup and refilling.
        if (account == null) {
            account = AccountManager.getInstance(CommonApplication.getApp()).newAccount(email);
        }

        account.setName(email);
        account.setEmail(email);

        // Defaults: any protocol other than pop3 or exchange, including null or an unknown name,
        // keeps an IMAP store with an SMTP transport; only the imap branch adds store extras.
        ServerSettings.Type storeType = ServerSettings.Type.IMAP;
        ServerSettings.Type transportType = ServerSettings.Type.SMTP;
        Map<String, String> storeExtra = null;
        if (TextUtils.equals(IMAP_PROTOCOL, protocol)) {
            // The IMAP extras ask for namespace auto-detection with an empty path prefix; POP3 and
            // Exchange pass null extras.
            storeExtra = new HashMap<>(4);
            storeExtra.put("autoDetectNamespace", Boolean.toString(true));
            storeExtra.put("pathPrefix", "");
        } else if (TextUtils.equals(POP3_PROTOCOL, protocol)) {
            storeType = ServerSettings.Type.POP3;
        } else if (TextUtils.equals(EXCHANGE_PROTOCOL, protocol)) {
            // Exchange uses its own type for both store and transport, and remote-deletion sync is
            // turned off for it.
            storeType = transportType = ServerSettings.Type.MideaExchange;
            account.setSyncRemoteDeletions(false);
        }

        // Security names are matched exactly and case-sensitively: "SSL" gives SSL_TLS_REQUIRED,
        // "STARTTLS" gives STARTTLS_REQUIRED, and anything else, such as "ssl", "TLS" or null,
        // falls back to NONE.
        ConnectionSecurity connectionSecurity = ConnectionSecurity.NONE;
        if (TextUtils.equals("SSL", storeSecurityName)) {
            connectionSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (TextUtils.equals("STARTTLS", storeSecurityName)) {
            connectionSecurity = ConnectionSecurity.STARTTLS_REQUIRED;
        }
        ServerSettings storeServer = new ServerSettings(storeType, storeHost, storePath, storePort, connectionSecurity,
                AuthType.PLAIN, email, password, null, storeExtra);

        // Reset before the transport mapping so the store's result does not carry over when the
        // transport security name is unrecognised.
        connectionSecurity = ConnectionSecurity.NONE;
        if (TextUtils.equals("SSL", transportSecurityName)) {
            connectionSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (TextUtils.equals("STARTTLS", transportSecurityName)) {
            connectionSecurity = ConnectionSecurity.STARTTLS_REQUIRED;
        }
        // The transport has no path and uses the shorter constructor without extras; its
        // credentials come from the separate transport username and password arguments.
        ServerSettings transportServer = new ServerSettings(transportType, transportHost, null, transportPort, connectionSecurity,
                AuthType.PLAIN, transportUsername, transportPassword, null);


        // The settings are kept only as encoded URIs on the account; AccountConfigActivity decodes
        // them again with decodeStoreUri and decodeTransportUri.
        String storeUri = RemoteStore.createStoreUri(storeServer);
        String transportUri = Transport.createTransportUri(transportServer);

        account.setStoreUri(storeUri);
        account.setTransportUri(transportUri);

        // Compression is enabled for each of the three network types listed.
        account.setCompression(NetworkType.MOBILE, true);
        account.setCompression(NetworkType.WIFI, true);
        account.setCompression(NetworkType.OTHER, true);

        account.setSubscribedFoldersOnly(false);
        // Uses storeType, which is still IMAP for an unknown protocol, so resolveDeletePolicy
        // never gets SMTP from here.
        account.setDeletePolicy(resolveDeletePolicy(storeType));

        // Folder names are set last and overwrite any names the account already had.
        initFolders(account);

        return account;
    }

    /**
     * Sets localized default names for the five special folders, then lets the detected mail
     * environment override some of them with fixed server-side names.
     */
    public static void initFolders(Account account) {
        Context context = CommonApplication.getApp();
        MailEnv env = MailEnv.getEnv(account);
        MLog.i("初始化 mail folder , env:" + env.name());
        account.setDraftsFolderName(context.getString(R.string.special_mailbox_name_drafts));
        account.setTrashFolderName(context.getString(R.string.special_mailbox_name_trash));
        account.setSentFolderName(context.getString(R.string.special_mailbox_name_sent));
        account.setArchiveFolderName(context.getString(R.string.special_mailbox_name_archive));
        account.setSpamFolderName(context.getString(R.string.special_mailbox_name_spam));
        // The first case replaces the drafts, trash, sent and spam names but keeps the localized
        // archive name. The second replaces only the spam name. Every other environment keeps all
        // the localized names.
        switch (env) {
            case QQ: {
                account.setDraftsFolderName("Drafts");
                account.setTrashFolderName("Deleted Messages");
                account.setSentFolderName("Sent Messages");
                account.setSpamFolderName("Junk");
                break;
            }
            case YAHOO: {
                account.setSpamFolderName("Bulk Mail");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads a MailConfig into server fields and delegates to fillAccount; a null account creates a
     * new one. Throws IllegalArgumentException for an unsupported type or an empty store host, and
     * MalformedURLException when an Exchange URL cannot be parsed.
     */
    public static Account createAccountFromConfig(Account account, String email, String password, MailConfig config) throws MalformedURLException {
        String storeHost;
        String transportHost;
        // Lower-casing with Locale.ROOT lets "IMAP" or "Exchange" match the constants whatever the
        // device locale; a null type throws NullPointerException here.
        String protocol = config.getEmailType().toLowerCase(Locale.ROOT);
        switch (protocol) {
            // The three supported protocols fall through to one shared body; only the exchange
            // checks inside it differ.
            case IMAP_PROTOCOL:

            case POP3_PROTOCOL:

            case EXCHANGE_PROTOCOL:
                transportHost = config.getTransportServer();
                if (EXCHANGE_PROTOCOL.equalsIgnoreCase(protocol)) {
                    // For Exchange the store location is a full URL, which is parsed further
                    // below, not a bare host.
                    storeHost = config.getUrl();
                } else {
                    storeHost = config.getStoreServer();
                }
                int storePort;
                // A missing or non-numeric port, e.g. null or "abc", falls back to a fixed value
                // instead of failing; for Exchange this value is replaced again from the URL.
                try {
                    storePort = Integer.parseInt(config.getStorePort());
                } catch (Exception e) {
                    e.printStackTrace();
                    storePort = 993;
                }
                int transportPort;
                try {
                    // The transport port falls back the same way when it does not parse.
                    transportPort = Integer.parseInt(config.getTransportPort());
                } catch (Exception e) {
                    e.printStackTrace();
                    transportPort = 465;
                }
                String storeSecurityName = config.getStoreConnectionSecurity();
                String transportSecurityName = config.getTransportConnectionSecurity();
                // Checked before URL parsing, so an empty Exchange URL fails with this message
                // rather than with MalformedURLException.
                if (TextUtils.isEmpty(storeHost))
                    throw new IllegalArgumentException("Host can not be null");

                String storePath = null;
                if (TextUtils.equals(protocol, EXCHANGE_PROTOCOL)) {
                    // Example: an https URL with no explicit port gives getPort() -1, so storePort
                    // becomes getDefaultPort(), 443, security becomes "SSL", and host and path are
                    // split out of the URL. An http URL leaves the configured security name in
                    // place.
                    URL exchangeUri = new URL(storeHost);// 特殊处理
                    if (TextUtils.equals(exchangeUri.getProtocol(), "https")) storeSecurityName = "SSL";
                    storePort = exchangeUri.getPort() == -1 ? exchangeUri.getDefaultPort() : exchangeUri.getPort();
                    storeHost = exchangeUri.getHost();
                    storePath = exchangeUri.getPath();
                    transportHost = "mail.";
                }

                // The account's email and password are reused as the transport credentials.
                account = fillAccount(account, protocol, email, password, storeHost, storePath, storePort, storeSecurityName,
                        email, password, transportHost, transportPort, transportSecurityName);

                // Stored as JSON under "extra_config"; AccountConfigActivity.setup reads this back
                // to show the configuration name.
                account.addExtra("extra_config", new Gson().toJson(config));
                return account;

            default:
                throw new IllegalArgumentException("Unsupported protocol:" + protocol);
        }
    }



}
