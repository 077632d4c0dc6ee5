package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branoro.bean.ContactBean;
import com.branoro.core.impl.OrgTestApplication;
import com.drarezo.muc.api.MucOption;
import com.drarezo.muc.api.MucSdk;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.core.ImUserServer;
import stubs.im.Accounts;
import stubs.im.MucServer;

/**
 * The signature screen: it counts down the characters left of 30 as the user types, and saving
 * sends the signature to the server for the logged-in user and hands it back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgTestApplication.class)
public class SignatureActivityTest {

    @Test
    public void theSignatureIsCountedSavedAndHandedBack() throws Exception {
        Accounts accounts = new Accounts();
        accounts.addUser("alice", "E1001", "Alice", "secret");
        MucServer muc = new MucServer(accounts, "sig-app-key");
        try (ImUserServer server = new ImUserServer()) {
            ReflectionHelpers.setStaticField(MucSdk.class, "INSTANCE", null);
            MucOption option = new MucOption();
            option.appKey = "sig-app-key";
            option.host = muc.baseUrl();
            MucSdk.init(RuntimeEnvironment.getApplication(), option);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
            MucSdk.getInstance().pwdLogin("alice", "secret").blockingFirst();
            ContactBean.init(server.baseUrl());

            SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class,
                    new Intent().putExtra("oldSignature", "Hello")).setup().get();
            assertEquals("25/30", activity.word_number.getText().toString());
            activity.input.setText("Ship it");
            assertEquals("23/30", activity.word_number.getText().toString());

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
            long end = System.currentTimeMillis() + 5000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
            assertEquals("Ship it", server.sign("alice"));
            ShadowActivity shadow = shadowOf(activity);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertEquals("Ship it", shadow.getResultIntent().getStringExtra(SignatureActivity.EXTRA_SIGNATURE));
        } finally {
            muc.stop();
        }
    }
}
