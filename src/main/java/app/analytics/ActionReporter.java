/*
 * Turns app lifecycle, login, install, custom and H5 events into action messages and queues them
 * as JSON in a preferences store. Every report goes through sendAction, which stores the payload
 * under a unique "mop" key and pings the worker handler. setup must run first for that ping to
 * happen: it stores the fetcher that supplies device and employee ids and starts the ActionWorker
 * whose looper backs the handler.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.drarezo.lifecycle.AppLifecycleHost;
import com.drarezo.log.MLog;
import com.drarezo.mop.api.MopFetcher;
import com.drarezo.mop.api.model.AbsActionMsg;
import com.drarezo.mop.api.model.AppActionMsg;
import com.drarezo.mop.api.model.CustomActionMsg;
import com.drarezo.mop.api.model.H5ActionMsg;
import com.drarezo.mop.internal.MopAppCallbacks;
import com.drarezo.mop.internal.MopCallbacks;
import com.drarezo.util.DeviceHelper;
import com.drarezo.util.McPreferences;

public class ActionReporter implements MopAppCallbacks, MopCallbacks, MopFetcher {

    public static final String VERSION_KEY = "mopVersion";

    public PackageInfo packageInfo;
    public String baseUrl;
    public String appKey;
    public Context context;
    public MopFetcher fetcher;
    public ActionWorker workerThread;
    public McPreferences preferences;
    public Gson gson;

    /**
     * Stays null until setup binds it to the worker looper, so actions stored before then get no
     * wake-up message.
     */
    public Handler handler;

    /**
     * baseUrl is set here because ActionWorker reads it when setup creates the thread, and
     * McPreferences is initialized before any store is opened.
     */
    public ActionReporter(AppLifecycleHost lifecycleHost, String baseUrl, String appKey) {
        this.context = lifecycleHost.getApplicationContext();
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        lifecycleHost.registerMcAppCallbacks(this);
        McPreferences.Companion.init(lifecycleHost.getApplicationContext());
        gson = new Gson();
    }

    /**
     * Any failure, from Gson or the store, is logged and the message is dropped rather than
     * thrown.
     */
    public final void sendAction(AbsActionMsg msg) {
        try {
            String payload = gson.toJson(msg);
            // Keys come from the millisecond clock. A key already in use moves on to the next
            // free millisecond, so a stored payload is never replaced.
            long time = System.currentTimeMillis();
            String key = "mop" + time;
            // For example, if "mop1000" is taken, "mop1001" is tried next.
            while (getPreferences().contains(key)) {
                key = "mop" + (++time);
            }
            getPreferences().putString(key, payload);
            // Message 0 only wakes the worker, and the payload stays in the store.
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public final String getAppName() {
        return getPackageInfo() == null ? null : context.getString(getPackageInfo().applicationInfo.labelRes);
    }

    public final String getVersionName() {
        return getPackageInfo() == null ? null : getPackageInfo().versionName;
    }

    public final long getVersionCode(@NonNull PackageInfo packageInfo) {
        // API 28 and later give the long version code, and older releases use the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }


    @Nullable
    public final PackageInfo getPackageInfo() {
        // Falls back to a PackageManager lookup when the field is null, and a
        // NameNotFoundException yields null.
        PackageInfo info = packageInfo;
        if (info == null) {
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
        }
        return info;
    }

    public McPreferences getPreferences() {
        if (preferences == null) {
            preferences = McPreferences.Companion.newInstance("mop", 2, null);
        }
        return preferences;
    }

    @Nullable
    @Override
    public String fetchDeviceId(@NonNull Context context) {
        // If there is no fetcher or it returns null, there is no device id.
        String id = fetcher == null ? null : fetcher.fetchDeviceId(context);
        // The model's hash can be negative, so id "abc" with hash -42 gives "abc-42".
        return id == null ? null : id + Build.MODEL.hashCode();
    }

    @Nullable
    @Override
    public String fetchEmpId() {
        // An empty string, not null, means no fetcher, and ActionWorker then adds no employee id.
        return fetcher == null ? "" : fetcher.fetchEmpId();
    }

    @Override
    public void onAppBackground(long stayTime) {
        sendAction(new AppActionMsg.Builder("background")
                .setAppName(getAppName())
                .setAppVersion(getVersionName())
                .setAppKey(appKey)
                .setDuration(stayTime)
                .setEmpId(fetchEmpId())
                .build());
    }

    @Override
    public void onAppForeground(@NonNull String className, long stayTime) {

        sendAction(new AppActionMsg.Builder("startup")
                .setAppName(getAppName())
                .setAppVersion(getVersionName())
                .setAppKey(appKey)
                .setEmpId(fetchEmpId())
                .build());
    }

    @Override
    public void onCustomReport(@NonNull String data) {
        try {
            // Malformed JSON, or a parse that yields null, lands in the catch below, so the report
            // is logged and dropped.
            CustomActionMsg msg = gson.fromJson(data, CustomActionMsg.class);
            msg.setEmpId(fetchEmpId());
            msg.setAppkey(appKey);
            msg.setAppName(getAppName());
            sendAction(msg);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onH5Report(@NonNull H5ActionMsg.Builder builder) {
        sendAction(builder.setAppName(getAppName())
                .setAppKey(appKey)
                .setEmpId(fetchEmpId())
                .build());
    }

    @Override
    public void onInstall() {
        // The version code under "appVersion" in the default store decides the event: absent sends
        // "install", different sends "update", equal sends nothing. Stored 5 with current 6 sends
        // "update" and stores 6.
        if (getPackageInfo() != null && getPreferences() != null) {
            McPreferences.Companion companion = McPreferences.Companion;
            if (!companion.getDefault().contains("appVersion")) {
                sendAction(new AppActionMsg.Builder("install")
                        .setAppKey(appKey)
                        .setAppName(context.getString(getPackageInfo().applicationInfo.labelRes))
                        .setAppVersion(getPackageInfo().versionName)
                        .setDeviceImei(DeviceHelper.deviceId(context))
                        .setEmpId(fetchEmpId()).build());
                companion.getDefault().putLong("appVersion", getVersionCode(getPackageInfo()));
            } else if (getVersionCode(getPackageInfo()) != companion.getDefault().getLong("appVersion", 0L)) {
                sendAction(new AppActionMsg.Builder("update")
                        .setAppName(getAppName())
                        .setAppVersion(getVersionName())
                        .setAppKey(appKey)
                        .setDeviceImei(DeviceHelper.deviceId(context))
                        .setEmpId(fetchEmpId())
                        .build());
                companion.getDefault().putLong("appVersion", getVersionCode(getPackageInfo()));
            }
        }
    }

    @Override
    public void onLogin() {
        String keyIsNewUser = "isNewUser";
        // A missing flag means a new user, so the first login reports true and clears the flag,
        // and later logins report false.
        boolean isNewUser = McPreferences.Companion.getDefault().getBoolean(keyIsNewUser, true);
        sendAction(new AppActionMsg.Builder("login")
                .setAppName(getAppName())
                .setAppVersion(getVersionName())
                .setAppKey(appKey)
                .setEmpId(fetchEmpId())
                .setNewUser(isNewUser)
                .build());
        if (isNewUser) {
            McPreferences.Companion.getDefault().putBoolean(keyIsNewUser, false);
        }
    }

    @Override
    public void onLogout() {
        sendAction(new AppActionMsg.Builder("logout")
                .setAppName(getAppName())
                .setAppVersion(getVersionName())
                .setAppKey(appKey).setEmpId(fetchEmpId())
                .build());
        // Cleared after the logout message is built, so that message still carries the employee
        // id; afterwards fetchEmpId returns "" and fetchDeviceId returns null until setup runs
        // again.
        fetcher = null;
    }


    @Override
    public void setup(MopFetcher fetcher) {
        this.fetcher = fetcher;
        // A worker starts only when none exists or its looper is gone, because getLooper returns
        // null once the thread is no longer alive; otherwise only the fetcher changes.
        if (workerThread == null || workerThread.getLooper() == null) {
            workerThread = new ActionWorker(this);
            workerThread.start();
            // getLooper waits for the started thread to prepare its looper before returning.
            handler = new Handler(workerThread.getLooper());
        }
    }

    @Override
    public void onAppStartup() {

    }
}
