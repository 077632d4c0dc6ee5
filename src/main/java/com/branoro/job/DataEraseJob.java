/*
 * Background worker that erases the app's own data when a request id is stored under PREF_KEY in
 * the default shared preferences, then reports the outcome through MamSdk's REST client.
 * enqueueDataErase schedules one networked run and cancelWork cancels runs by WORK_TAG. doWork
 * clears the internal data directory and the external app directory except entries named lib,
 * sends a completion or error report, and returns retry until both deletions and the report
 * succeed.
 */
package com.branoro.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.util.FileUtils;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Future;

public class DataEraseJob extends Worker {

    public static final String WORK_TAG = "DataEraseJob";

    /**
     * 需要删除的任务值
     */
    public static final String PREF_KEY = "DataErase";

    public DataEraseJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void cancelWork() {
        WorkManager.getInstance().cancelAllWorkByTag(WORK_TAG);
    }

    public static boolean hasPendingDataErase(Context context) {

        // Same test doWork uses: an absent or empty request id means nothing is pending.
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString(DataEraseJob.PREF_KEY, null));
    }

    /**
     * Returns false only for an entry named lib; the internal and external filters are the same
     * test.
     */
    public static boolean isInternalNotLib(File it) {
        return !"lib".equals(it.getName());
    }

    public static boolean isExternalNotLib(File it) {
        return !"lib".equals(it.getName());
    }

    public static void restartApp(@NonNull Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            //100毫秒后重启应用
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        }
        // The process exits whether or not the alarm was set; without an AlarmManager the app does
        // not come back.
        System.exit(0);
    }

    public static LiveData<WorkInfo> enqueueDataErase() {
        // The run waits for a connection because doWork must reach the server to report.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(DataEraseJob.class).setConstraints(constraints).addTag(WORK_TAG).build();
        WorkManager.getInstance().enqueue(oneTimeWorkRequest);
        return WorkManager.getInstance().getWorkInfoByIdLiveData(oneTimeWorkRequest.getId());
    }

    @NonNull
    @Override
    public Result doWork() {
        String requestId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(PREF_KEY, null);
        boolean internalSd = false;
        boolean externalSd = false;
        boolean deleteDone = false;

        boolean hasPendingDataErase = !TextUtils.isEmpty(requestId);
        if (hasPendingDataErase) {

            try {
                // 内置存储
                File cacheDir = getApplicationContext().getCacheDir();
                // The cache directory's parent is the app's private data directory, so the
                // deletion works on that whole directory with lib filtered out.
                File databaseDir = cacheDir.getParentFile();
                FileUtils.deleteFilesInDirWithFilter(databaseDir, (File it) -> isInternalNotLib(it));
                internalSd = true;
            } catch (Throwable e) {
            }

            // Only storage that is both unmounted and removable counts as nothing to erase;
            // otherwise getExternalCacheDir may return null, and the exception is caught and
            // leaves externalSd false.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                // 外部存储不可用时视为无需清除
                externalSd = true;
            } else {
                try {

                    // 外部存储
                    File externalCacheDir = getApplicationContext().getExternalCacheDir();
                    File externalCacheParent = externalCacheDir.getParentFile();
                    FileUtils.deleteFilesInDirWithFilter(externalCacheParent, (File it) -> isExternalNotLib(it));
                    externalSd = true;
                } catch (Throwable ignored) {
                }
            }

            // If both steps failed the message is "clear internal data error;clear external data
            // error;".
            StringBuilder errorInfo = new StringBuilder();
            if (!internalSd) {
                errorInfo.append("clear internal data error;");
            }

            if (!externalSd) {
                errorInfo.append("clear external data error;");
            }

            deleteDone = internalSd && externalSd;

            // Either outcome is reported and the call blocks until it finishes; a failed report is
            // logged and the job is retried.
            Future<com.drarezo.http.result.Result> dataEraseFuture = deleteDone
                    ? MamSdk.restClient()
                    .dataEraseComplete(requestId)
                    .toFuture()
                    : MamSdk.restClient()
                    .dataEraseError(requestId, errorInfo.toString())
                    .toFuture();

            try {
                // Blocks the worker thread until the server answers; a failed report retries with
                // the marker still stored, so the next run erases and reports again.
                dataEraseFuture.get();
            } catch (Throwable e) {
                MLog.e(e);
                return Result.retry();
            }

        }

        // Trace: internal deletion succeeded, external failed, error report sent: deleteDone is
        // false, so the job retries; with no request id it succeeds at once.
        boolean isDone = !hasPendingDataErase || deleteDone;

        // cleanup marker
        if (deleteDone) {
            // clear removes every key in the default preferences, PREF_KEY included, so
            // hasPendingDataErase then returns false.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().clear().apply();
        }

        if (isDone) {
            return Result.success();
        } else {
            return Result.retry();
        }
    }
}
