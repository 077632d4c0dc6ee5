package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.WindowInsets;

import com.branoro.ConnectApplication;
import com.branoro.commonui.type.ProcessType;
import com.drarezo.AppEnv;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app starts from its own Application; the launcher opens SplashActivity; tapped again while the app's task exists, the
 * splash closes so that the task comes forward as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensTheSplashWhichStepsAsideForARunningTask() {
        AppEnv.login("alice", "alice-pw");
        // The user taps the launcher's icon again: the host starts the splash in the app's task.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), resolved.activityInfo.name);

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(launcher).setClassName(app, resolved.activityInfo.name));
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.create().get();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theAppStartsFromItsApplicationAndTheSplashGoesOnToTheGuide() {
        ConnectApplication app = (ConnectApplication) RuntimeEnvironment.getApplication();
        assertEquals(ProcessType.MAIN, app.getProcess());

        Activity first = AppEnv.launch();
        assertTrue(app.appStatus.get());
        // A first start goes on to the guide pages, whose Skip stands below the status bar.
        assertEquals(GuidePageActivity.class, first.getClass());
        int[] skip = new int[2];
        AppEnv.laidOut(first.findViewById(R.id.guide_skip)).getLocationOnScreen(skip);
        int bar = first.getWindow().getDecorView().getRootWindowInsets().getInsets(WindowInsets.Type.statusBars()).top;
        assertTrue(skip[1] + " under a bar of " + bar, bar > 0 && skip[1] >= bar);
        AppEnv.tap(first, R.id.guide_skip);
        AppEnv.next(LoginActivity.class);
    }
}
