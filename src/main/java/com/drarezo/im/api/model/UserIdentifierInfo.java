/*
 * Holds a user's account, appKey and display name for mentions, plus a static pool that hands out
 * shared instances. ConstantPool.obtain finds an instance by uid and appKey, creating and caching
 * one on a miss and overwriting its fields on a hit, so callers asking for the same pair get the
 * same mutable object. hashCode rests only on the account, while equals also compares the name
 * unless mode is IGNORE_NAME.
 */
package com.drarezo.im.api.model;

import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.api.utils.LruCache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * Describe:用于@
 */
@Deprecated
public class UserIdentifierInfo implements Serializable {

    /**
     * 严格模式
     */
    public static final int STRICT = 0;
    /**
     * 忽略姓名进行比较,即使名称变化,也是同一个对象
     */
    public static final int IGNORE_NAME = 1;

    /**
     * 忽略appKey进行比较,顾名思义
     */
    public static final int IGNORE_APPKEY = 2;


    private String account;
    private String appKey;
    private String name;

    /**
     * Only IGNORE_NAME changes how equals compares; every other value compares both account and
     * name.
     */
    private int mode = STRICT;

    /**
     * 用做标识是否可以删除
     */
    private boolean canDelete = true;

    public UserIdentifierInfo() {

    }

    public UserIdentifierInfo(String account, String appKey) {
        this.account = account;
        this.appKey = appKey;
    }

    public UserIdentifierInfo(String account, String appKey, String name) {
        this.account = account;
        this.appKey = appKey;
        this.name = name;
    }

    /**
     * Copies accounts in iteration order. A null collection or a null element throws inside the
     * try, and the result is then an empty array rather than a partial one.
     */
    public static String[] list2Uids(Collection<UserIdentifierInfo> identifierInfoList) {
        try {
            String array[] = new String[identifierInfoList.size()];
            int j = 0;
            for (UserIdentifierInfo user : identifierInfoList) {
                array[j] = user.getAccount();
                j++;
            }
            return array;
        } catch (Exception e) {
        }
        return new String[0];
    }

    @Override
    public boolean equals(Object obj) {
        // appKey takes no part in equality under any mode; a non-UserIdentifierInfo or null
        // argument returns false.
        try {
            if (obj instanceof UserIdentifierInfo) {
                if (mode == IGNORE_NAME) {
                    return ImTextUtils.equals(this.account, ((UserIdentifierInfo) obj).account);
                }
                return ImTextUtils.equals(this.account, ((UserIdentifierInfo) obj).account)
                        && ImTextUtils.equals(this.name, ((UserIdentifierInfo) obj).name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getAccount() {
        return account;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Concatenating with "" turns a null account into the string "null", so hashing never
        // throws, and the hash stays the same whatever the name or mode.
        return (account + "").hashCode();
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class ConstantPool {

        /**
         * Static, so it is shared by all callers and keyed by the string built in obtain.
         */
        private static LruCache<String, UserIdentifierInfo> catchPool = new LruCache<>(20);

        public static UserIdentifierInfo obtain(String uid, String appKey) {
            // Passes a null name, so on a cache hit the pooled instance's name is cleared to null.
            return obtain(uid, appKey, null);
        }

        public static UserIdentifierInfo obtain(String uid, String appKey, String name) {
            // Each part is written as its length, ':' and its text, or "n" when null, e.g. uid "u1"
            // with appKey "k" gives "2:u11:k"; a null appKey gives "2:u1n".
            String key = (uid == null ? "n" : uid.length() + ":" + uid)
                    + (appKey == null ? "n" : appKey.length() + ":" + appKey);
            // Length prefixes keep pairs apart: uid "ab" with appKey "c" gives "2:ab1:c", but uid
            // "a" with appKey "bc" gives "1:a2:bc". The name is not in the key.
            UserIdentifierInfo obj = catchPool.get(key);
            if (obj == null) {
                obj = new UserIdentifierInfo(uid, appKey, name);
                catchPool.put(key, obj);
            } else {
                // Holders of this object from earlier calls see the new fields too. canDelete is
                // not reset and keeps its last value.
                obj.setAccount(uid);
                obj.setAppKey(appKey);
                obj.setName(name);
            }
            // Runs on both paths and undoes any setMode that an earlier holder made on a pooled
            // instance.
            obj.setMode(UserIdentifierInfo.STRICT);
            return obj;
        }
    }
}
