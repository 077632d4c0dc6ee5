package com.drarezo.mail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.mail.activity.AccountManageActivity;
import com.drarezo.mail.activity.AddMailActivity;
import com.drarezo.mail.activity.ExchangeMailListActivity;
import com.drarezo.mail.activity.MessageCompose;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.adapter.ExchangeMailListAdapter;
import com.drarezo.mail.view.MailComposeAddressInputView;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.SettingActivity;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;

/**
 * A user's steps to and in mail: the app's login, the settings' mail row, the login screen of
 * mail (AddMailActivity), with the company's mail server chosen, and the mailbox's mail list.
 */
public final class MailSteps {
    private MailSteps() {
    }

    /** Logs the user in, opens mail from the settings and logs in to the mailbox: its mail list. */
    public static ExchangeMailListActivity openMail(String uid, String empId, String name, String email, String password) {
        return openMail(settings(uid, empId, name), email, password);
    }

    /** Opens mail from the settings' mail row and logs in to the mailbox: its mail list. */
    public static ExchangeMailListActivity openMail(SettingActivity settings, String email, String password) {
        AppEnv.tap(settings, com.goertek.im.R.id.main_config);
        logIn(AppEnv.next(AddMailActivity.class), email, password);
        return AppEnv.next(ExchangeMailListActivity.class);
    }

    /**
     * Opens the account page from the mail list: the title brings up the folder pane, whose
     * account row leads there.
     */
    public static AccountManageActivity accountPage(ExchangeMailListActivity list) {
        AppEnv.tap(list, R.id.ll_title_lay);
        AppEnv.tap(list.findViewById(R.id.ll_setting_lay));
        return AppEnv.next(AccountManageActivity.class);
    }

    /** Logs the user (uid-pw) in and opens the settings from the "me" tab. */
    public static SettingActivity settings(String uid, String empId, String name) {
        return settings(AppEnv.loginAs(uid, empId, name, uid + "-pw"));
    }

    /** Opens the settings from the "me" tab. */
    public static SettingActivity settings(MainActivity main) {
        AppEnv.tap(main, com.goertek.im.R.id.tab_me);
        AppEnv.tap(main, com.goertek.im.R.id.option_setting);
        return AppEnv.next(SettingActivity.class);
    }

    /** Types the mailbox's address and password into the login screen and logs in. */
    public static void logIn(AddMailActivity login, String email, String password) {
        AppEnv.await(() -> login.curConfigName.length() > 0);
        AppEnv.type(login, R.id.login_username_et, email);
        AppEnv.type(login, R.id.login_password_et, password);
        AppEnv.tap(login, R.id.login);
    }

    /**
     * The addresses in the To field of the composer that a "write a mail" of the app opens, one a
     * line, once it shows them.
     */
    public static String composeTo() {
        MailComposeAddressInputView to = AppEnv.next(MessageCompose.class).findViewById(R.id.to);
        AppEnv.await(() -> !to.getAddresses().isEmpty());
        StringBuilder shown = new StringBuilder();
        for (Address address : to.getAddresses()) {
            shown.append(address.getAddress()).append('\n');
        }
        return shown.toString();
    }

    /** The subjects that the mail list shows, top first. */
    public static String subjects(ExchangeMailListActivity list) {
        StringBuilder shown = new StringBuilder();
        for (Object mail : ((ExchangeMailListAdapter) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getData()) {
            shown.append(((MailItemBean) mail).getSubject()).append('\n');
        }
        return shown.toString();
    }

    /** Opens the newest mail from its row (row 0 is the search bar), once it shows its header. */
    public static MessageViewActivity openNewest(ExchangeMailListActivity list) {
        // The inbox's rows come once its sync has listed them.
        AppEnv.await(() -> laidOut(list.findViewById(R.id.rv_list)).getChildAt(1) != null);
        AppEnv.tap(laidOut(list.findViewById(R.id.rv_list)).getChildAt(1).findViewById(R.id.ll_content_lay));
        MessageViewActivity mail = AppEnv.next(MessageViewActivity.class);
        AppEnv.await(() -> mail.title.getText().length() > 0);
        return mail;
    }

    /** The list laid out as on a phone's screen. */
    public static RecyclerView laidOut(RecyclerView list) {
        AppEnv.laidOut(list);
        return list;
    }

    /** The texts a view shows, one a line. */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
