package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.HeartBeatListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.StatusCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Heartbeats, a dropped network and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {
    private ImTestEnv env;
    private final List<StatusCode> statuses = new CopyOnWriteArrayList<>();
    private final List<Integer> beats = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.register(new StatusListener() {
            @Override
            public void change(StatusCode code) {
                statuses.add(code);
            }
        });
        ImTestEnv.register((HeartBeatListener) beats::add);
    }

    @Test
    public void theServersHeartbeatIsAnsweredAndReported() {
        env.im.sendHeartbeat();

        ImTestEnv.await(() -> env.im.heartbeatsAnswered("alice") == 1 && !beats.isEmpty());
    }

    @Test
    public void afterTheNetworkDropsTheClientConnectsAndLogsInAgain() {
        env.im.dropConnections();
        ImTestEnv.await(() -> !env.im.isOnline("alice"));

        // The first login's LOGIN_SUCCESS may reach the listener too, so the order is read from the end.
        ImTestEnv.await(() -> env.im.isOnline("alice") && statuses.contains(StatusCode.CONNECTING)
                && statuses.lastIndexOf(StatusCode.CONNECTING) < statuses.lastIndexOf(StatusCode.LOGIN_SUCCESS));
        assertEquals(StatusCode.LOGIN_SUCCESS, MIMClient.getStatus());
    }

    @Test
    public void afterLogoutTheClientStaysDisconnected() {
        MIMClient.disconnect();

        ImTestEnv.await(() -> statuses.contains(StatusCode.DISCONNECT) && !env.im.isOnline("alice"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(env.im.isOnline("alice"));
    }
}
