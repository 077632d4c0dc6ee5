package com.drarezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.branoro.model.ShareInfo;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.AppEnv;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.McLaunchActivity;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.weex.impl.MideaCommon;
import com.goertek.im.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing: text from another app reaches the contact chooser, and a page's link goes to a colleague. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The app was started from its launcher: the splash marks the start as a normal one. */
    @Before
    public void startFromTheLauncher() {
        Robolectric.buildActivity(SplashActivity.class).create();
    }

    @Test
    public void textSharedFromAnotherAppOpensTheChooserAfterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see https://example.org/a");
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(McLaunchActivity.class.getName(), target.activityInfo.name);

        McLaunchActivity launch = Robolectric.buildActivity(McLaunchActivity.class,
                send.setClassName(app, target.activityInfo.name)).create().get();
        // Not logged in: the login screen comes first, and the share goes on once the user logs in.
        Intent login = shadowOf(launch).getNextStartedActivityForResult().intent;
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        AppEnv.type(screen, R.id.username_input, "alice");
        AppEnv.type(screen, R.id.password_input, "alice-pw");
        AppEnv.tap(screen, R.id.login_button);

        Intent[] started = new Intent[1];
        AppEnv.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (ChooseActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        Intent choose = started[0];
        assertEquals(15, choose.getIntExtra(ChooseActivity.ACTION_TYPE_EXTRA, 0));
        assertEquals("see https://example.org/a", choose.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aPagesLinkGoesToAColleagueFromTheShareSheet() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JSONObject values = new JSONObject().put("title", "Notice").put("subTitle", "Read it")
                .put("url", "https://example.org/notice").put("actionType", 1)
                .put("shareRange", McShareFragment.RANGE_ALL);
        MideaCommon.showShare(new JSONArray().put(values), page);

        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        ResolveInfo target = page.getPackageManager().resolveActivity(request, 0);
        assertNotNull("nothing takes " + request.getAction(), target);
        assertEquals(McShareActivity.class.getName(), target.activityInfo.name);
        McShareActivity sheet = Robolectric.buildActivity(McShareActivity.class,
                request.setClassName(page, target.activityInfo.name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment fragment = (DialogFragment) sheet.getSupportFragmentManager().getFragments().get(0);
        ViewGroup social = fragment.requireDialog().findViewById(R.id.share_recycler_view);
        social.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        social.layout(0, 0, 1080, 400);
        String toColleague = sheet.getString(R.string.mc_share_to_mc);
        View item = null;
        for (int i = 0; i < social.getChildCount(); i++) {
            TextView name = social.getChildAt(i).findViewById(R.id.name);
            if (toColleague.contentEquals(name.getText())) {
                item = social.getChildAt(i);
            }
        }
        assertNotNull(item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent choose = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        ShareInfo shared = choose.getParcelableExtra(ChooseActivity.SHARE_EXTRA);
        assertEquals("https://example.org/notice", shared.getUrl());
        assertEquals("Notice", shared.getTitle());
        assertTrue(sheet.isFinishing());
    }
}
