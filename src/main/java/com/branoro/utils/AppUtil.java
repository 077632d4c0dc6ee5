/*
 * Offers shared thread pools wrapped as RxJava schedulers, finds which of the app's processes is
 * running, and opens a few system screens. The pools are created once, when the class loads, and
 * every caller shares the same four-thread pool or the same single chat thread. getProcess first
 * asks the platform for the process name. On systems older than API 28 it searches the running
 * processes for its own pid, then hands the name to ProcessType.
 */
package com.branoro.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.branoro.commonui.type.ProcessType;
import com.drarezo.base.AppManager;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * App-wide helpers: the app's thread pools, its process, and a few system screens.
 */
public class AppUtil {
    /**
     * At most four tasks run at once; the rest wait in the pool's queue in the order they were
     * submitted.
     */
    private static final ExecutorService APP_POOL = Executors.newFixedThreadPool(4);
    /**
     * A single thread means chat tasks never overlap and run in the order they were submitted.
     */
    private static final ExecutorService CHAT_POOL = Executors.newSingleThreadExecutor();
    /**
     * The schedulers wrap the same executors, so work sent through appPool() and through
     * getAppThreadPool() competes for the same four threads.
     */
    private static final Scheduler APP_SCHEDULER = Schedulers.from(APP_POOL);
    private static final Scheduler CHAT_SCHEDULER = Schedulers.from(CHAT_POOL);

    public static ExecutorService getAppThreadPool() {
        return APP_POOL;
    }

    /** Background work of the app. */
    public static Scheduler appPool() {
        return APP_SCHEDULER;
    }

    /** Chat work, one task after another so that messages keep their order. */
    public static Scheduler chatPool() {
        return CHAT_SCHEDULER;
    }

    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    public static String getProcessName() {
        // Application.getProcessName exists from API 28 on. Below that, null tells getProcess to
        // look the name up itself.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    public static ProcessType getProcess(Context context) {
        String name = getProcessName();
        if (name == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    // Only the entry whose pid matches this process sets name. If none matches,
                    // name stays null and ProcessType.of gets null.
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return ProcessType.of(context.getPackageName(), name);
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions that the manifest asks for, each with whether it is granted, for crash
     * reports: "android.permission.CAMERA=true,...".
     */
    public static String getPermissionsAskMsg() {
        Context context = AppManager.getContext();
        // A missing context, an unknown package or a manifest with no permissions each give an
        // empty string, never null.
        if (context == null) return "";
        StringBuilder builder = new StringBuilder();
        try {
            String[] permissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions == null) return "";
            for (String permission : permissions) {
                // A comma goes before every entry but the first, so the list has no trailing
                // comma.
                if (builder.length() > 0) builder.append(',');
                builder.append(permission).append('=')
                        .append(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return builder.toString();
    }

    /**
     * Opens the system page of this app's details, where the user grants permissions.
     */
    public static void startInstalledAppDetailsActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number.
     */
    public static void doCallAction(String number, Context context) {
        // ACTION_DIAL only puts the number into the dialer for the user to call, so no calling
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
