package com.branoro.job;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.Process;

import androidx.work.impl.background.systemjob.SystemJobService;

import com.drarezo.AppEnv;
import com.drarezo.im.api.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.stream.Collectors;

import app.im.core.MessageDao;

/**
 * Mentions expire: once the app is in the background and the phone lies idle, the mentions of the
 * user older than the app's expiry (seven days) leave the at-me list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearAtJobTest {

    @Test
    public void anExpiredMentionLeavesTheAtMeListOnceTheAppIsInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.servers().accounts.addUser("ilse", "5701", "Ilse", "ilse-pw");
        // Bob mentioned Ilse eight days ago, while she was away: the server kept it for her.
        String mid = AppEnv.servers().im.sendMention(System.currentTimeMillis() - 8 * 86_400_000L,
                "bob", "ilse", "@Ilse the figures?", "ilse").get("mid").getAsString();
        AppEnv.login("ilse", "ilse-pw");
        AppEnv.await(() -> atMe().contains(mid));

        // She leaves the app: the phone ranks its process in the background, and later lies idle.
        AppEnv.home();
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(away));
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        AppEnv.await(() -> scheduler.getAllPendingJobs().stream().anyMatch(JobInfo::isRequireDeviceIdle));
        runIdleJobs(scheduler);

        AppEnv.await(() -> !atMe().contains(mid));
    }

    /** The mids of the at-me list: the mentions of the user that the app keeps. */
    private static List<String> atMe() {
        try {
            return MessageDao.getInstance().queryAtMsgList(false, 0, 0).stream().map(IMMessage::getMid).collect(Collectors.toList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What the phone's job scheduler does once the phone is idle (Robolectric only keeps the
     * jobs): it starts the app's job service with each job that waited for that.
     */
    private static void runIdleJobs(JobScheduler scheduler) {
        SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.isRequireDeviceIdle()) {
                assertTrue(service.onStartJob(ReflectionHelpers.callConstructor(JobParameters.class,
                        ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                        ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                        ClassParameter.from(Bundle.class, job.getTransientExtras()), ClassParameter.from(ClipData.class, null),
                        ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                        ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                        ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                        ClassParameter.from(Network.class, null))));
            }
        }
    }
}
