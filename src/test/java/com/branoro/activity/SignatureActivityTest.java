package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarezo.AppEnv;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The signature screen: it counts down the characters left of 30 as the user types, and saving
 * sends the signature to the server for the logged-in user and hands it back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

    @Test
    public void theSignatureIsCountedSavedAndHandedBack() throws Exception {
        AppEnv.login("alice", "alice-pw");

        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class,
                new Intent().putExtra("oldSignature", "Hello")).setup().get();
        assertEquals("25/30", activity.word_number.getText().toString());
        activity.input.setText("Ship it");
        assertEquals("23/30", activity.word_number.getText().toString());

        AppEnv.tapMenu(activity, R.id.action_send);
        AppEnv.await(activity::isFinishing);
        assertEquals("Ship it", AppEnv.servers().accounts.user("alice").signature);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Ship it", shadow.getResultIntent().getStringExtra(SignatureActivity.EXTRA_SIGNATURE));
    }
}
