/*
 * Creates each of the four organisation DAOs on first request and returns that same instance
 * afterwards, so all callers share one UserDao and its cache. Every getter is synchronized on the
 * class, so two threads asking at once still get one instance. The Context is used only by the
 * first call; later calls ignore it.
 */
package com.branoro.database.factory;

import android.content.Context;

import com.branoro.database.dao.ContactGroupDao;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.dao.DepartmentDao;
import com.branoro.database.dao.UserDao;

/**
 * The DAOs of the organisation database, one of each a process.
 */
public class OrgDaoFactory {
    /**
     * Null until the first getUserDao call, and never reset here.
     */
    private static UserDao userDao;
    private static DepartmentDao departmentDao;
    private static ContactGroupDao contactGroupDao;
    private static ContactUserMapDao contactUserMapDao;

    public static synchronized UserDao getUserDao(Context context) {
        if (userDao == null) {
            userDao = new UserDao(context);
        }
        return userDao;
    }

    public static synchronized DepartmentDao getDepartmentDao(Context context) {
        if (departmentDao == null) {
            departmentDao = new DepartmentDao(context);
        }
        return departmentDao;
    }

    public static synchronized ContactGroupDao getContactGroupDao(Context context) {
        if (contactGroupDao == null) {
            contactGroupDao = new ContactGroupDao(context);
        }
        return contactGroupDao;
    }

    public static synchronized ContactUserMapDao getContactUserMapDao(Context context) {
        if (contactUserMapDao == null) {
            contactUserMapDao = new ContactUserMapDao(context);
        }
        return contactUserMapDao;
    }
}
