/*
 * The IM core goes through this interface for Android services instead of calling the platform
 * directly. It covers RxJava schedulers for background and main-thread work, string lookups and
 * toasts, string preferences, database versions and paths, and device, package, version and
 * network facts. Because all of these go through one interface, core code can run against any
 * implementation of it.
 */
package com.drarezo.im.api.manager;


import java.io.File;

import io.reactivex.Scheduler;

/**
 * What the IM core needs from Android: threads, resources, preferences, device and package facts.
 */
public interface AndroidManager {

    Scheduler io();

    Scheduler mainScheduler();

    /**
     * Turns a resource name into an int id; string(int, Object...) takes such an id along with
     * format arguments.
     */
    int stringId(String name);

    String string(int resId, Object... formatArgs);

    String string(String key);

    void toastShort(String message);

    String preferencesGet(String key);

    void preferencesPut(String key, String value);

    int commontDbVersion();

    int userDbVersion();

    void registerActivityLifecycle();

    boolean emm();

    String getSignature();

    String emk();

    String r123();

    String packageName();

    int sdkInt();

    int sdkKitkat();

    int sdkN();

    File databasePath(String name);

    String androidId();

    String language();

    int hash(Object... args);

    String versionName();

    int versionCode();

    long longVersionCode();

    boolean networkAvailable();

    String recFileDir();

    void initFileDownloadPath();

    String roProductModel();

    String filterImConsole(String msg);

    int[] imageWH(String path);

    long availableSize(String path);

    String buildVersionRelease();
}
