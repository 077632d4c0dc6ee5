/*
 * Maps an account to a mail environment: YAHOO by email domain, QQ by the store URI host,
 * otherwise MIDEA.
 */
package com.drarezo.mail.account;

import com.melletix.k9.mail.store.RemoteStore;
import com.drarezo.mail.Account;

/**
 * 通过解析域名后缀区分账户所属的邮箱环境
 */
public enum MailEnv {
    MIDEA, QQ, YAHOO;

    public static MailEnv getEnv(Account account) {
        String host;

        String mail = account.getEmail();
        if (account.getEmail().contains("@")) {
            host = account.getEmail().split("@")[1];
        } else {
            host = mail;
        }

        if (host.endsWith(".yahoo.com")) {
            return YAHOO;
        } else if (RemoteStore.decodeStoreUri(account.getStoreUri()).host.endsWith(".qq.com")) {
            return QQ;
        } else {
            return MIDEA;
        }
    }
}
