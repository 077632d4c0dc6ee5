package com.drarezo.mail;

import android.content.Context;
import android.content.Intent;

import com.melletix.k9.mail.K9MailLib;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.exchange.model.ExMessage;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.controller.MailEventBus;
import com.drarezo.mail.controller.MailEvents;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.provider.AttachmentTempFileProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry point of the mail module: the host app calls init() with its Config, which supplies
 * the user, the server configuration and the host's services.
 */
public class MailSDK {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Set on the report screens: each message search is written to a file and offered to chat.
     */
    public static final AtomicBoolean debugEnabled = new AtomicBoolean(false);
    /**
     * The message that the message being composed answers, forwards or replaces.
     */
    public static MessageReference currentMessageReference;
    /**
     * Messages fetched from the server, by item id.
     */
    public static final Map<String, ExMessage> messageCache = new ConcurrentHashMap<>();

    private static Context context;
    private static Config config;

    public static void init(Context context, Config config) {
        MailSDK.config = config;
        initialize(context);
    }

    public static void initialize(Context context) {
        MailSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        K9MailLib.setContext(MailSDK.context);
        AppContextHolder.setContext(MailSDK.context);
    }

    public static Config getConfig() {
        return config;
    }

    public static Config getInstance() {
        return config;
    }

    public static Config getProvider() {
        return config;
    }

    public static Config getAuth() {
        return config;
    }

    public static Config getAuthProvider() {
        return config;
    }

    public static Config getDelegate() {
        return config;
    }

    public static Config getLoginUser() {
        return config;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context u() {
        return context;
    }

    /**
     * The screen that adds an account: the multi-account login, or the single account check.
     * Named, not linked, as those screens reach back to this class.
     */
    public static Class<?> getLoginActivityClass() {
        try {
            return Class.forName(config.isSupportMultiAccount() ? "com.drarezo.mail.activity.AddMailActivity"
                    : "com.drarezo.mail.activity.AccountValidateActivity");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens mail: the login screen, which goes on to the list of an account already logged in.
     */
    public static void openMail(Context context) {
        Intent intent = new Intent(context, getLoginActivityClass());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Unread mail in the default account's inbox, as last synchronized.
     */
    public static int getUnreadCount(Context context) {
        Account account = AccountManager.getInstance(context).getDefaultAccount();
        if (account == null) {
            return 0;
        }
        try {
            return account.getLocalStore().getFolder(account.getInboxFolderName()).getUnreadMessageCount();
        } catch (MessagingException e) {
            return 0;
        }
    }

    public static String getMailAddress() {
        Account account = AccountManager.getInstance(context).getDefaultAccount();
        return account == null ? null : account.getEmail();
    }

    /**
     * The part of an address before the "@".
     */
    public static String getLocalPart(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    /**
     * The name of a server folder as shown: "Inbox\u0005@id" shows as "Inbox".
     */
    public static String getFolderLabel(String folderName) {
        if (folderName == null) {
            return null;
        }
        int index = folderName.indexOf("\u0005@");
        return index < 0 ? folderName : folderName.substring(0, index);
    }

    public static int getDefaultDisplayCount() {
        return 25;
    }

    public static boolean hideTimeZone() {
        return false;
    }

    public static boolean shouldDeleteSentOriginal() {
        return false;
    }

    public static boolean isPasswordEncrypted() {
        return false;
    }

    public static boolean isMailEnabled() {
        return config != null;
    }

    public static boolean shouldSkipUpload(Context context) {
        return false;
    }

    public static boolean isVolumeKeyNavigationEnabled() {
        return false;
    }

    public static boolean isPipedMode(Context context) {
        return false;
    }

    public static void onAccountsChanged(Context context) {
        onAccountChanged(context);
    }

    public static void onAccountChanged(Context context) {
        MailEventBus.getInstance().post(new MailEvents.AccountChangedEvent(
                AccountManager.getInstance(context).getDefaultAccount()));
    }

    /**
     * Forgets the message being answered and the fetched messages.
     */
    public static void reset() {
        currentMessageReference = null;
        messageCache.clear();
    }

    public static void release() {
        reset();
    }

    /**
     * Removes the accounts, their local mail and the downloaded attachments.
     */
    public static void clearCache(Context context) {
        AccountManager.getInstance(context).clear();
        LocalStore.clearAll(context);
        AttachmentTempFileProvider.deleteTempFiles(context);
    }
}
