package com.drarezo.mail;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletix.k9.mail.store.RemoteStore;
import com.drarezo.mail.mailstore.LocalStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mailutil.EmailAddressUtils;

/**
 * The mail accounts of this device, kept as JSON in shared preferences. An account's uuid is its
 * normalized address, so one address has one account.
 */
public class AccountManager {
    private static final String PREFS = "mail_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_DEFAULT = "default";
    private static AccountManager instance;

    private final Context context;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private String defaultUuid;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs();
        String json = prefs.getString(KEY_ACCOUNTS, null);
        if (json != null) {
            List<Account> stored = gson.fromJson(json, new TypeToken<List<Account>>() {
            }.getType());
            for (Account account : stored) {
                accounts.put(account.getUuid(), account);
            }
        }
        defaultUuid = prefs.getString(KEY_DEFAULT, null);
    }

    /**
     * One instance per application.
     */
    public static synchronized AccountManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public static AccountManager getPreferences(Context context) {
        return getInstance(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized List<Account> getAccounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account getAccount(String uuid) {
        return uuid == null ? null : accounts.get(uuid);
    }

    /**
     * The default account: the one set as default, else the first one; null when there is none.
     */
    public synchronized Account getDefaultAccount() {
        Account account = getAccount(defaultUuid);
        if (account == null && !accounts.isEmpty()) {
            account = accounts.values().iterator().next();
        }
        return account;
    }

    public Account getCurrentAccount() {
        return getDefaultAccount();
    }

    public Account getAccount() {
        return getDefaultAccount();
    }

    /**
     * A new account for the address; it is written to storage once it is added or saved, and it
     * becomes the current one when it is added or is the only one.
     */
    public synchronized Account newAccount(String email) {
        Account account = new Account(EmailAddressUtils.normalize(email));
        accounts.put(account.getUuid(), account);
        return account;
    }

    /**
     * Adds or replaces the account and makes it the default one.
     */
    public synchronized void addAccount(Account account) {
        accounts.put(account.getUuid(), account);
        defaultUuid = account.getUuid();
        persist();
    }

    public synchronized void saveAccount(Account account) {
        accounts.put(account.getUuid(), account);
        persist();
    }

    /**
     * Forgets the account and deletes its local mail.
     */
    public synchronized void deleteAccount(Account account) {
        if (account == null) {
            return;
        }
        accounts.remove(account.getUuid());
        if (account.getUuid().equals(defaultUuid)) {
            defaultUuid = null;
        }
        LocalStore.removeAccount(account, context);
        if (account.getStoreUri() != null) {
            RemoteStore.removeInstance(account);
        }
        persist();
    }

    public synchronized void clear() {
        for (Account account : getAccounts()) {
            deleteAccount(account);
        }
    }

    public void clearAll() {
        clear();
    }

    private void persist() {
        prefs().edit()
                .putString(KEY_ACCOUNTS, gson.toJson(new ArrayList<>(accounts.values())))
                .putString(KEY_DEFAULT, defaultUuid)
                .apply();
    }
}
