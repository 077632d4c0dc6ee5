package com.drarezo.mail.activity.setup;

import android.content.Context;
import android.content.Intent;

import com.drarezo.mail.activity.AddMailActivity;

/**
 * Account setup by hand, for when no server configuration could be had: the add-mail screen.
 */
public class AccountSetupBasics {
    public static void actionNewAccount(Context context) {
        Intent intent = new Intent(context, AddMailActivity.class);
        intent.putExtra(AddMailActivity.EXTRA_MODE, AddMailActivity.MODE_ADD);
        context.startActivity(intent);
    }
}
