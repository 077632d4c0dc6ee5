package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.branoro.ConnectApplication;
import com.branoro.commonui.type.ProcessType;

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
        // What the start posted (the web service bound for real, the IM client) runs.
        shadowOf(Looper.getMainLooper()).idle();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        // The launcher's first start: the splash is its new task's root.
        shadowOf(controller.get()).setIsTaskRoot(true);
        SplashActivity splash = controller.setup().get();
        assertTrue(app.appStatus.get());
        // A first start goes on to the guide pages.
        assertEquals(GuidePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
