/*
 * Finds a process's name by pid, trying three sources in turn. It first checks the
 * ActivityManager's list of running app processes, then Application.getProcessName on Android P
 * and later, then the process's /proc cmdline file.
 */
package com.drarezo.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.drarezo.base.AppManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The name of a process of the app, such as "com.example" or "com.example:push".
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static String getProcessName(int pid) {
        Context context = AppManager.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) return info.processName;
                }
            }
        }
        // Application.getProcessName only knows the calling process, which is why the pid is
        // checked first.
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) return name;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String line = reader.readLine();
            // cmdline separates its parts with NUL characters, and trim strips those at the ends;
            // an empty file gives null.
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
