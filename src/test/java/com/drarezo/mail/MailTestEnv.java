package com.drarezo.mail;

import com.drarezo.AppEnv;

import stubs.mail.ExchangeServer;
import stubs.mail.MailAccountServer;

/**
 * The app's start up to its mail: the user, with this mail address, logs in on the login screen
 * (AppEnv.login), whose success sets the mail module up, with the app centre offering the company's
 * Exchange server for the user's mail address.
 */
public final class MailTestEnv {
    public static final String USER = "alice";
    /** The user's password at the user centre, which the mail module offers for the mailbox. */
    public static final String PASSWORD = "alice-pw";

    private MailTestEnv() {
    }

    /**
     * Logs the user with this mail address in; returns the run's mail accounts (on the app centre's
     * host), where the user keeps none yet.
     */
    public static MailAccountServer start(ExchangeServer exchange, String email) {
        AppEnv.servers().accounts.user(USER).email = email;
        MailAccountServer centre = AppEnv.servers().mail;
        centre.forget(USER);
        AppEnv.servers().apps.withdrawMail();
        if (exchange != null) {
            AppEnv.servers().apps.offerMail("Corp", "Exchange", exchange.url());
        }
        AppEnv.login(USER, PASSWORD);
        return centre;
    }

    /** The run's stand-ins forget the user's mail server and address. */
    public static void stop(ExchangeServer exchange) {
        AppEnv.servers().apps.withdrawMail();
        AppEnv.servers().accounts.user(USER).email = null;
        if (exchange != null) {
            exchange.stop();
        }
    }
}
