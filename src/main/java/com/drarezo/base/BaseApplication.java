/*
 * Holds the single application instance in a static field and forces font scale 1 on every
 * Resources it returns. On API 24 and above it also routes resource lookups through a locale
 * wrapper built from the context that createConfigurationContext produces. It passes app startup,
 * foreground and background events on to registered callbacks. The callback list has its own lock
 * and is copied before each dispatch, so callbacks may register or unregister while being
 * notified. Startup is sticky: a callback registered after onAppStartup has run gets onAppStartup
 * at registration.
 */
package com.drarezo.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.drarezo.ExceptionReporter;
import com.drarezo.lifecycle.ActivityLifecycleListener;
import com.drarezo.lifecycle.AppLifecycleCallbacks;
import com.drarezo.lifecycle.AppLifecycleHost;
import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.McPreferences;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Application基类
 */
public abstract class BaseApplication extends MultiDexApplication implements ExceptionReporter,AppLifecycleCallbacks,AppLifecycleHost, com.drarezo.lifecycle.McAppContext {

    /**
     * Assigned in onCreate, so getInstance returns null before that point.
     */
    private static BaseApplication INSTANCE;
    /**
     * Context carrying the app locale. It is first set in onCreate from LocaleHelper.onAttach and
     * replaced on each createConfigurationContext call.
     */
    private Context mLocaleContext;
    /**
     * Built lazily by getResources once mLocaleContext exists, then pointed at fresh resources by
     * createConfigurationContext.
     */
    private LocaleHelper.ResourcesLocaleWrapper mLocaleResources;
    /**
     * Every read and write synchronizes on this list, and the same lock guards
     * mAppStartupStickyEvent.
     */
    private final ArrayList<AppLifecycleCallbacks> mcAppCallbacksList = new ArrayList<>();
    private boolean proxyGetString;
    /**
     * Becomes true in onAppStartup and is never cleared, so callbacks registered later still
     * receive the startup event.
     */
    private boolean mAppStartupStickyEvent;
    /**
     * 全局静态方法获取单例
     */
    public static BaseApplication getInstance() {
        return INSTANCE;
    }

    /**
     * API 24及以上通过包装的Resources提供当前语言的资源
     */
    {
        proxyGetString = Build.VERSION.SDK_INT >= 24;
        mAppStartupStickyEvent = false;
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        // The locale is only overwritten when the first requested locale is missing or differs
        // from LocaleHelper's; for example, an override carrying en-US while LocaleHelper returns
        // zh-CN gets zh-CN.
        Locale locale = LocaleHelper.getLocale(this);
        Locale preLocale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = overrideConfiguration.getLocales();
            if (null != locales && !locales.isEmpty()) {
                preLocale = locales.get(0);
            }
        } else {
            preLocale = overrideConfiguration.locale;
        }

        if (null == preLocale || !preLocale.equals(locale)) {
            overrideConfiguration.setLocale(locale);
        }
        // The new context is kept so getResources can build the locale wrapper from it.
        mLocaleContext = super.createConfigurationContext(overrideConfiguration);
        if (proxyGetString) {
            // An existing wrapper is repointed at the new configuration's resources; if none
            // exists yet, getResources builds one on its next call.
            if (mLocaleResources != null) {
                mLocaleResources.setLocaleResources(mLocaleContext.getResources());
            }
        }
        return mLocaleContext;
    }

    @Override
    public Resources getResources() {
        Resources resources;
        // With the wrapper off, or not built and no locale context, plain super resources are
        // used; with a locale context available the wrapper is built and cached; after that the
        // cached wrapper is reused.
        if (!proxyGetString || null == mLocaleResources) {
            if (proxyGetString && mLocaleContext != null) {
                resources = mLocaleResources = new LocaleHelper.ResourcesLocaleWrapper(mLocaleContext.getResources(), super.getResources());
            } else {
                resources = super.getResources();
            }
        } else {
            resources = mLocaleResources;
        }

        // Any non-default scale, such as 1.3 from system settings, is set back to 1 and written
        // back through updateConfiguration, so text sizes ignore the user's font setting.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;
            //noinspection deprecation
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
    public boolean isDebug() {
        return true;
    }

    @Override
    public boolean isAppBackground() {
        return AppLifecycleHost.DefaultImpls.isAppBackground(this);
    }
    @Override
    public final void onAppBackground(final long when) {
        // The snapshot is taken under the lock and callbacks run outside it, so a callback can
        // unregister itself without a ConcurrentModificationException.
        ArrayList<AppLifecycleCallbacks> copyList;
        synchronized (mcAppCallbacksList) {
            copyList = new ArrayList<>(mcAppCallbacksList);
        }
        for (AppLifecycleCallbacks appCallback : copyList) {
            appCallback.onAppBackground(when);
        }
    }
    @Override
    public final void onAppForeground(@NonNull String topActivityname, final long when) {
        ArrayList<AppLifecycleCallbacks> copyList;
        synchronized (mcAppCallbacksList) {
            copyList = new ArrayList<>(mcAppCallbacksList);
        }
        for (AppLifecycleCallbacks appCallback : copyList) {
            appCallback.onAppForeground(topActivityname, when);
        }
    }

    @Override
    public final void onAppStartup() {
        ArrayList<AppLifecycleCallbacks> copyList;
        synchronized (mcAppCallbacksList) {
            // The flag and the snapshot share one lock, so a concurrent register either lands in
            // the snapshot or sees the flag and fires itself; either way it receives startup once.
            mAppStartupStickyEvent = true;
            copyList = new ArrayList<>(mcAppCallbacksList);
        }
        for (AppLifecycleCallbacks appCallback : copyList) {
            appCallback.onAppStartup();
        }
    }

    @Override
    public void registerMcAppCallbacks(@NonNull AppLifecycleCallbacks appCallback) {
        synchronized (mcAppCallbacksList) {
            mcAppCallbacksList.add(appCallback);
            if (mAppStartupStickyEvent) {
                // Runs while the list lock is held, so this callback must not wait on another
                // thread that is dispatching events.
                appCallback.onAppStartup();
            }
        }
    }

    @Override
    public void unregisterMcAppCallbacks(@NonNull AppLifecycleCallbacks appCallback) {
        synchronized (mcAppCallbacksList) {
            mcAppCallbacksList.remove(appCallback);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect of resetting font scale to 1 before the
        // superclass handles the new configuration.
        if (newConfig.fontScale != 1) { // 非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // Logging is set up first, with debug output following whether the APK is debuggable.
        MLog.init(this,AppUtils.isApkDebugable(this));
        McPreferences.Companion.init(this);
        // Assigned here so the first getResources call after onCreate can build the locale
        // wrapper.
        mLocaleContext = LocaleHelper.onAttach(this);
        AppManager.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The log appender is closed after the superclass teardown.
        MLog.appenderClose();
    }
}
