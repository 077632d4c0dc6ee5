package com.branoro.common.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * The app's version, its folders and the app centre's root address, set once by init (the app
 * centre's SDK calls it when it attaches) and initUrl.
 */
public final class URL {
    public static String APP_PACKAGE_NAME = "";
    public static String APP_VERSION = "";
    public static int APP_BUILD;
    /** Where the app keeps its files: the web modules, saved pictures. */
    public static String PACKAGE_PATH = "";
    /** Files that may be cleared. */
    public static String CACHE_PATH = "";
    public static String CROP_IMAGES_PATH = "";
    public static String CHAT_SEND_TEMP_FILE = "";
    /** The app centre's server; empty until initUrl. */
    public static String ROOT_URL = "";

    private URL() {
    }

    /**
     * Reads the app's version and sets its folders.
     *
     * @param isMuc whether the app centre runs with the app's own login (kept for the callers)
     */
    public static void init(Context context, boolean isMuc) {
        APP_PACKAGE_NAME = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(APP_PACKAGE_NAME, 0);
            APP_VERSION = info.versionName == null ? "" : info.versionName;
            APP_BUILD = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            APP_VERSION = "";
        }
        PACKAGE_PATH = context.getFilesDir().getPath();
        CACHE_PATH = context.getCacheDir().getPath();
        CROP_IMAGES_PATH = CACHE_PATH + File.separator + "crop";
        CHAT_SEND_TEMP_FILE = CACHE_PATH + File.separator + "chat_send";
    }

    public static void initUrl(String rootUrl) {
        ROOT_URL = rootUrl == null ? "" : rootUrl;
    }

    /** The folder that a web module is unpacked to. */
    public static String getModulePath(String identifier) {
        return PACKAGE_PATH + File.separator + "modules" + File.separator + identifier;
    }

    /** The address of a web module's start page. */
    public static String getSDFile(String identifier) {
        return "file://" + getModulePath(identifier) + File.separator + "index.html";
    }

    /** A file's address on the app centre's server; an address that is already whole stays. */
    public static String getDownloadUrl(String key) {
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return ROOT_URL + key;
    }
}
