package com.branoro.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.util.DeviceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** The MAM console's request to erase the app's data on this phone, as the app takes it after login. */
@RunWith(RobolectricTestRunner.class)
public class DataEraseJobTest {
    /** The exit that restarts the app would end this JVM: it is refused here, and remembered. */
    private static final class Exit extends SecurityException {
    }

    @Before
    public void refuseExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void afterLoginTheAppLogsOutErasesItsDataReportsItAndRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File note = new File(app.getFilesDir(), "note.txt");
        Files.write(note.toPath(), "kept on the phone".getBytes());
        String request = AppEnv.servers().apps.requestErase(DeviceHelper.deviceId(app));

        // The main screen asks the console, which has the request: the app logs out and closes.
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(main::isFinishing);
        // Opened again, the app is on its login screen, where the erase work runs; once it has
        // succeeded the app sets its restart and exits.
        assertThrows(Exit.class, () -> {
            AppEnv.launch();
            AppEnv.await(() -> false);
        });

        assertEquals("complete", AppEnv.servers().apps.eraseState(request));
        assertFalse(note.exists());
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SplashActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }
}
