package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarezo.http.error.McHttpException;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.muc.api.MucSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.im.ImServer;
import stubs.im.MucServer;

/** Logging in through the user centre and the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {
    private ImTestEnv env;
    private final List<StatusCode> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        ImTestEnv.register(new StatusListener() {
            @Override
            public void change(StatusCode code) {
                statuses.add(code);
            }
        });
    }

    @After
    public void stop() {
        env.logout();
    }

    @Test
    public void passwordLoginGetsATokenAndTheImClientAuthenticatesWithIt() {
        env.loginAndConnect("alice", "alice-pw");

        assertEquals("alice", MucSdk.uid());
        assertEquals("1001", MucSdk.empId());
        // What the app's other processes read (ConnectApplication.getLastUid): through the provider.
        assertEquals("alice", MucSdk.uid(RuntimeEnvironment.getApplication()));
        assertFalse(MucSdk.accessToken().isEmpty());
        assertTrue(env.im.isOnline("alice"));
        assertEquals(StatusCode.LOGIN_SUCCESS, MIMClient.getStatus());
        ImTestEnv.await(() -> statuses.contains(StatusCode.LOGIN_SUCCESS));
        assertEquals("alice", MIMClient.getUsername());
    }

    @Test
    public void aWrongPasswordIsRefusedByTheUserCentre() {
        try {
            env.login("alice", "wrong");
            throw new AssertionError("a wrong password logged in");
        } catch (McHttpException e) {
            assertEquals(MucServer.WRONG_PASSWORD, e.getErrorCode());
        }
        assertFalse(env.im.isOnline("alice"));
    }

    @Test
    public void theImServerRefusesATokenItNeverIssued() {
        MIMClient.connect(MIMSdkOption.builder().username("alice").empId("1001").accessToken("forged").build());

        ImTestEnv.await(() -> statuses.contains(StatusCode.LOGIN_FAILED));
        assertEquals(ImServer.INVALID_TOKEN, StatusCode.LOGIN_FAILED.code);
        assertFalse(env.im.isOnline("alice"));
    }
}
