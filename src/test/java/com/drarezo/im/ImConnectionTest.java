package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.HeartBeatListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.network.ImSocketClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;

/** Heartbeats, a dropped network, a connect that a busy machine reports late, and logging out. */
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

    /**
     * Netty's connect as on a busy machine: the app's connect thread gets it back only once the
     * login it led to has been answered, so its listener is added to a connect already done.
     */
    @Implements(value = Bootstrap.class, isInAndroidSdk = false)
    public static class LateConnect {
        @RealObject
        private Bootstrap bootstrap;

        @Implementation
        public ChannelFuture connect() {
            ChannelFuture connect = reflector(Connect.class, bootstrap).connect();
            long end = System.currentTimeMillis() + 10_000;
            while (MIMClient.getStatus() != StatusCode.LOGIN_SUCCESS && System.currentTimeMillis() < end) {
                LockSupport.parkNanos(5_000_000);
            }
            return connect;
        }
    }

    @ForType(Bootstrap.class)
    interface Connect {
        @Direct
        ChannelFuture connect();
    }

    @Test
    @Config(shadows = LateConnect.class)
    public void aConnectReportedAfterTheLoginKeepsTheLoginsStatus() {
        // The connect's listener has run once a heartbeat after it is answered.
        ImTestEnv.await(() -> ImSocketClient.getInstance().isConnected());
        env.im.sendHeartbeat();
        ImTestEnv.await(() -> env.im.heartbeatsAnswered("alice") == 1);

        assertEquals(StatusCode.LOGIN_SUCCESS, MIMClient.getStatus());
        // The login's sync-done, sent before connect() returned, went out: the server delivers texts.
        List<IMMessage> received = new CopyOnWriteArrayList<>();
        ImTestEnv.register(new MessageListener() {
            @Override
            public void received(List<IMMessage> messages) {
                received.addAll(messages);
            }
        });
        env.im.sendText("bob", "alice", "hello");
        ImTestEnv.await(() -> !received.isEmpty());
    }

    @Test
    public void afterLogoutTheClientStaysDisconnected() {
        MIMClient.disconnect();

        ImTestEnv.await(() -> statuses.contains(StatusCode.DISCONNECT) && !env.im.isOnline("alice"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(env.im.isOnline("alice"));
    }
}
