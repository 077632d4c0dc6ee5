package com.drarezo.mail;

import android.app.Application;

import com.branoro.utils.MailUtil;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.start.activity.SplashActivity;
import com.melletix.k9.mail.store.exchange.request.ExchangeOkhttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubs.mail.ExchangeServer;
import stubs.mail.MailAccountServer;

/**
 * The app's start up to its mail: the launcher's splash, the user's login at the user centre, and
 * the mail module set up as the app's login success does (MailUtil.init), with the app centre
 * offering the company's Exchange server for the user's mail address.
 */
public final class MailTestEnv {
    public static final String USER = "alice";
    /** The user's password at the user centre, which the mail module offers for the mailbox. */
    public static final String PASSWORD = "alice-pw";

    private static ImTestEnv env;

    private MailTestEnv() {
    }

    /**
     * Starts the app, logs the user with this mail address in and sets its mail up; returns the
     * run's mail accounts (on the app centre's host), where the user keeps none yet.
     */
    public static MailAccountServer start(ExchangeServer exchange, String email) throws IOException {
        Robolectric.buildActivity(SplashActivity.class).create();
        Application app = RuntimeEnvironment.getApplication();
        env = ImTestEnv.start();
        env.accounts.user(USER).email = email;
        env.login(USER, PASSWORD);
        MailAccountServer centre = AppEnv.servers().mail;
        centre.forget(USER);
        AppEnv.servers().apps.withdrawMail();
        if (exchange != null) {
            AppEnv.servers().apps.offerMail("Corp", "Exchange", exchange.url());
        }
        // A fresh start of the app: its mail REST client is made anew, for this server.
        ExchangeOkhttp.Companion.setExchangeRestClient(null);
        MailUtil.init(app);
        return centre;
    }

    /** What the app does at logout: its mail accounts, mail and settings are cleared. */
    public static void stop(ExchangeServer exchange) {
        MailUtil.clear();
        AppEnv.servers().apps.withdrawMail();
        env.accounts.user(USER).email = null;
        if (exchange != null) {
            exchange.stop();
        }
    }
}
