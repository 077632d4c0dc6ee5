package com.branoro;

import android.content.Context;

/**
 * What the organisation module needs from the app (the Application implements it): the logged-in
 * user, the server and how the organisation is shown.
 */
public interface IOrgContext {
    Context getApplicationContext();

    String getUid();

    String getBaseAppKey();

    String getAccessToken();

    String getOrgServerUrl();

    /**
     * 1: the organisation is read from the server page by page; otherwise it is synced whole.
     */
    int getOrgVersion();

    /**
     * Whether a visible department path shows all of its sub-departments.
     */
    boolean isFullPathMode();

    /**
     * The user's contact access list (JSON), as the server last sent it.
     */
    String getContactAccessList();

    void reportException(Throwable throwable);
}
