package com.branoro.database.dao;

import com.branoro.AppContextHolder;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationUser;


/**
 * The organisation's users for code without a context: the app's UserDao.
 */
public class OrganizationUserDao {
    private static final OrganizationUserDao INSTANCE = new OrganizationUserDao();

    public static OrganizationUserDao getInstance() {
        return INSTANCE;
    }

    private UserDao userDao() {
        return OrgDaoFactory.getUserDao(AppContextHolder.appContext);
    }

    /**
     * The user with this uid, in the given app (any when null); null when it can't be read.
     */
    public OrganizationUser queryForId(String uid, String appKey) {
        return userDao().searchUserByUid(uid, appKey);
    }

    public void clearCache() {
        userDao().clearCache();
    }
}
