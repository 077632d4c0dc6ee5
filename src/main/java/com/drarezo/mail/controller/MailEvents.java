package com.drarezo.mail.controller;

import com.drarezo.mail.Account;

/**
 * Account events of the mail module, posted on EventBus and MailEventBus.
 */
public class MailEvents {

    public static class AccountAddedEvent extends RefreshAccountsEvent {
        public final Account account;

        public AccountAddedEvent(Account account) {
            this.account = account;
        }
    }

    public static class AccountChangedEvent {
        public final Account account;

        public AccountChangedEvent(Account account) {
            this.account = account;
        }
    }

    public static class AccountRemovedEvent {
    }

    /**
     * The account's login is no longer valid; its screens close.
     */
    public static class ForceLogoutEvent {
        public final Account account;

        public ForceLogoutEvent(Account account) {
            this.account = account;
        }
    }

    public static class RefreshAccountsEvent {
    }

    public static class AutoLoginFailedEvent {
    }
}
