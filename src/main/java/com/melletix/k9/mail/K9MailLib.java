package com.melletix.k9.mail;

import android.content.Context;

/**
 * Holds the application context for the mail library's stores.
 */
public class K9MailLib {
    private static Context context;

    public static void setContext(Context context) {
        K9MailLib.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
