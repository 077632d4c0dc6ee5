/*
 * Static helpers that cast BaseApplication.getInstance() to SnContext and forward the call. The
 * application object must implement SnContext, or every getter throws ClassCastException. The
 * class also holds the cache key prefix and a global SNCallback.
 */
package com.branoro.serviceno;

import com.drarezo.base.BaseApplication;

public class SnConfig {
    public static String cachePrefix = "service_no_";
    public static SNCallback callback;

    public SnConfig() {
    }

    public static String getBaseAppKey2() {
        return ((SnContext) BaseApplication.getInstance()).getBaseAppKey();
    }

    public static String getAccessToken2() {
        return ((SnContext) BaseApplication.getInstance()).getAccessToken();
    }

    public static String getLastUid2() {
        return ((SnContext) BaseApplication.getInstance()).getLastUid();
    }

    /**
     * Removes every occurrence of the prefix, so "service_no_42" becomes "42". A null input throws
     * NullPointerException.
     */
    public static String stripPrefix(String t) {
        return t.replace(cachePrefix, "");
    }

    public static int getServiceRecMode2(String title, int serviceType) {
        return ((SnContext) BaseApplication.getInstance()).getServiceRecMode(title, serviceType);
    }

    public static String getSnHost2() {
        return ((SnContext) BaseApplication.getInstance()).getSnHost();
    }

    public static String getSnImgTextDetailUrl2() {
        return ((SnContext) BaseApplication.getInstance()).getSnImgTextDetailUrl();
    }

    public static void setCallback(SNCallback callback) {
        SnConfig.callback = callback;
    }
}
