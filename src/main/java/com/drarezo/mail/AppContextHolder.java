/*
 * Keeps one Context for the whole process; MailSDK.initialize sets it, and it is null before that.
 */
package com.drarezo.mail;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
