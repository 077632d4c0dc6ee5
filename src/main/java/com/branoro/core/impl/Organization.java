package com.branoro.core.impl;

import android.content.Context;

/**
 * The organisation of the logged-in company, one for the application: users, departments and the
 * organisation database, through OrganizationCoreImpl.
 */
public final class Organization extends OrganizationCoreImpl {

    private static volatile Organization instance;

    private Organization(Context context) {
        super(context);
    }

    public static Organization getInstance(Context context) {
        if (instance == null) {
            synchronized (Organization.class) {
                if (instance == null) {
                    instance = new Organization(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
