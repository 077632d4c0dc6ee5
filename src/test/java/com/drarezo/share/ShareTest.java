/*
 * Three sharing paths are run end to end in Robolectric. Two of them hand an ACTION_SEND text
 * intent to McLaunchActivity with storage read permission granted, then follow the activities it
 * starts: through login to the contact chooser, or straight to the chooser when a user is already
 * logged in. The third calls a Weex page's common module to open the share sheet, picks the entry
 * for sending to a colleague, and checks the chooser intent that the sheet starts. The length test
 * relies on a session with Bob existing first, so that Bob appears in the chooser's index.
 */
package com.drarezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.branoro.model.ShareInfo;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.AppEnv;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.McLaunchActivity;
import com.drarezo.weex.WeexActivityTest;
import com.goertek.im.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Sharing: text from another app reaches the contact chooser once the user logs in, a text over
 * the length limit is not reported as shared, and a Weex page's link goes to a colleague from the
 * share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Starts with no one logged in, so the share must wait behind the login screen.
     */
    @Test
    public void textSharedFromAnotherAppOpensTheChooserAfterLogin() {
        // The app was started from its launcher (the splash marks the start as a normal one); no one has logged in.
        AppEnv.launch();
        // The permission is granted in the shadow application before any send intent is handled.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see https://example.org/a");
        // Resolves the intent the way the system would from the manifest; the assert proves
        // McLaunchActivity is the declared share target.
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(McLaunchActivity.class.getName(), target.activityInfo.name);

        // Robolectric needs an explicit component, hence setClassName. Only create() runs, with no
        // start or resume.
        McLaunchActivity launch = Robolectric.buildActivity(McLaunchActivity.class,
                send.setClassName(app, target.activityInfo.name)).create().get();
        // Not logged in: the login screen comes first, and the share goes on once the user logs in.
        LoginActivity screen = AppEnv.next(LoginActivity.class);
        AppEnv.type(screen, R.id.username_input, "alice");
        AppEnv.type(screen, R.id.password_input, "alice-pw");
        AppEnv.tap(screen, R.id.login_button);

        // The chooser must get the shared text unchanged, along with action type 15.
        Intent choose = AppEnv.next(ChooseActivity.class).getIntent();
        assertEquals(15, choose.getIntExtra(ChooseActivity.ACTION_TYPE_EXTRA, 0));
        assertEquals("see https://example.org/a", choose.getStringExtra(Intent.EXTRA_TEXT));
        // The launch screen has closed itself once it handed the share on.
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aTextOverTheLengthLimitIsNotReportedAsShared() {
        // Bob sends Zoe a message so that a session with Bob exists and shows in her list.
        MainActivity main = AppEnv.loginAs("zoe", "3415", "Zoe", "zoe-pw");
        AppEnv.servers().im.sendText("bob", "zoe", "send me the notes");
        View sessions = MainTabsTest.find(main.getSupportFragmentManager().getFragments(), V5SessionFragment.class).binding.recyclerView;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(sessions), "Bob") != null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "a".repeat(3001));
        // Zoe is already logged in, so this goes to the chooser without a login screen.
        Robolectric.buildActivity(McLaunchActivity.class, send.setClassName(app, McLaunchActivity.class.getName())).create();

        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        ChooseIndexFragment index = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(index.indexList), "Bob") != null);
        GroupSteps.tap(index.indexList, "Bob");
        // Choosing Bob asks for confirmation; the positive button sends.
        AppEnv.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The app tells the limit, and the chooser stays, not closed as if the text went.
        String limit = String.format(choose.getString(R.string.mc_tip_max_lenght), 3000);
        AppEnv.await(() -> limit.equals(ShadowToast.getTextOfLatestToast()));
        // Lets a second of looper time pass, so that any delayed finish would already have run
        // before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(choose.isFinishing());
    }

    @Test
    public void aPagesLinkGoesToAColleagueFromTheShareSheet() throws Exception {
        // The home page is a Weex render container; its SDK instance id routes the module call.
        RenderContainer page = WeexActivityTest.openHomePage(AppEnv.loginAs("devuser1", "2001", "Dev", "dev-pw"));
        // The page asks the app's common module to share its link.
        JSONObject values = new JSONObject();
        values.put("title", "Notice");
        values.put("subTitle", "Read it");
        values.put("url", "https://example.org/notice");
        values.put("actionType", 1);
        values.put("shareRange", McShareFragment.RANGE_ALL);
        JSONArray share = new JSONArray();
        share.add(values);
        JSONArray arguments = new JSONArray();
        arguments.add(share);
        // Calls the module's showShare method through the Weex bridge as the page's script would.
        WXBridgeManager.getInstance().callModuleMethod(page.getSDKInstance().getInstanceId(), "MideaCommon", "showShare", arguments);
        AppEnv.idle();

        McShareActivity sheet = AppEnv.next(McShareActivity.class);
        AppEnv.idle();
        // Assumes the sheet's only or first fragment is the dialog that holds the share targets.
        DialogFragment fragment = (DialogFragment) sheet.getSupportFragmentManager().getFragments().get(0);
        ViewGroup social = fragment.requireDialog().findViewById(R.id.share_recycler_view);
        // Lays out the list so that its children exist to search.
        AppEnv.laidOut(social);
        String toColleague = sheet.getString(R.string.mc_share_to_mc);
        View item = null;
        // Matches each target by its label; if more than one matches, the last one wins.
        for (int i = 0; i < social.getChildCount(); i++) {
            TextView name = social.getChildAt(i).findViewById(R.id.name);
            if (toColleague.contentEquals(name.getText())) {
                item = social.getChildAt(i);
            }
        }
        assertNotNull(item);
        AppEnv.tap(item);
        AppEnv.idle();

        // Read from the sheet's shadow as its next started activity.
        Intent choose = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The ShareInfo carries the page's url and title through the intent as a parcelable extra.
        ShareInfo shared = choose.getParcelableExtra(ChooseActivity.SHARE_EXTRA);
        assertEquals("https://example.org/notice", shared.getUrl());
        assertEquals("Notice", shared.getTitle());
        // The sheet closes once it has handed the share to the chooser.
        assertTrue(sheet.isFinishing());
    }
}
