package com.drarezo.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.dev.uikit.activity.ContactsDemoActivity;
import com.drarezo.im.ImTestEnv;
import com.drarezo.me.activity.AboutActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.SplashActivity;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A developer taps the About screen's title five times and reaches the developer screens. */
@RunWith(RobolectricTestRunner.class)
public class DevScreensTest {

    @Before
    public void logInAsADeveloper() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        ImTestEnv env = ImTestEnv.start();
        env.accounts.addUser("devuser1", "2001", "Dev", "dev-pw");
        env.login("devuser1", "dev-pw");
    }

    @After
    public void logOut() {
        MucSdk.clearLoginInfo();
    }

    @Test
    public void fiveTapsOnTheAboutTitleOpenTheDeveloperScreens() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView title = about.getToolbar().findViewById(android.R.id.text1);
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dev = shadowOf(about).getNextStartedActivity();
        assertEquals(DevActivity.class.getName(), dev.getComponent().getClassName());

        DevActivity screen = Robolectric.buildActivity(DevActivity.class, dev).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        TextView groups = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(R.id.textview);
            if ("联系人分组".contentEquals(cell.getText())) {
                groups = cell;
            }
        }
        assertNotNull(groups);
        groups.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsDemoActivity.class.getName(),
                screen.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
