package com.drarezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Restarts the app: an activity in its own ":phoenix" process starts the app's launcher activity
 * again once the old process has ended.
 */
public final class ProcessPhoenix extends Activity {

    private static final String KEY_RESTART_INTENT = "phoenix_restart_intent";
    private static final String KEY_MAIN_PROCESS_PID = "phoenix_main_process_pid";

    /** Ends this process and starts the launcher activity in a new one. */
    public static void triggerRebirth(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) return;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent intent = new Intent(context, ProcessPhoenix.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_RESTART_INTENT, launch);
        intent.putExtra(KEY_MAIN_PROCESS_PID, Process.myPid());
        context.startActivity(intent);
    }

    /** True in the process that restarts the app, where the app should start nothing else. */
    public static boolean isPhoenixProcess(Context context) {
        String name = ProcessUtils.getProcessName(Process.myPid());
        return name != null && name.endsWith(":phoenix");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Process.killProcess(getIntent().getIntExtra(KEY_MAIN_PROCESS_PID, -1));
        Intent restart = getIntent().getParcelableExtra(KEY_RESTART_INTENT);
        if (restart != null) startActivity(restart);
        finish();
        Runtime.getRuntime().exit(0);
    }
}
