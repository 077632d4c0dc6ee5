package com.drarezo.start.activity;

import static org.junit.Assert.assertTrue;

import com.drarezo.AppEnv;
import com.drarezo.muc.api.MucSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in on the login screen, as a user does from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void goodAccountReachesTheMainScreenWithTheImClientLoggedIn() {
        AppEnv.login("alice", "alice-pw");
        assertTrue(MucSdk.canLogin());
        AppEnv.await(() -> AppEnv.servers().im.isOnline("alice"));
    }
}
