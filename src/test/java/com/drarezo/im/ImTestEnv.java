package com.drarezo.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarezo.http.result.Result;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ConnectUtil;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;


import app.im.core.AndroidManagerProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.drarezo.AppEnv;

import stubs.StandIns;
import stubs.files.FileStore;
import stubs.im.Accounts;
import stubs.im.ImRestServer;
import stubs.im.ImServer;
import stubs.im.MucServer;

/**
 * The stand-in user centre and IM server on loopback, one for the whole test run (the SDKs keep
 * their settings in statics), and the app's own start of MucSdk and MIMClient pointed at them.
 */
public final class ImTestEnv {
    public static final String APP_KEY = StandIns.APP_KEY;
    private static ImTestEnv instance;

    public final Accounts accounts;
    public final MucServer muc;
    public final ImServer im;
    public final FileStore files;
    public final ImRestServer imRest;

    private ImTestEnv(StandIns servers) {
        accounts = servers.accounts;
        muc = servers.muc;
        im = servers.im;
        files = servers.files;
        imRest = servers.imRest;
    }

    /**
     * The user centre and IM server of this run (StandIns), which the app's own start of MucSdk and
     * MIMClient already points at (AppEnv).
     */
    public static synchronized ImTestEnv start() throws IOException {
        if (instance == null) {
            instance = new ImTestEnv(AppEnv.servers());
        }
        instance.im.frameKey(AndroidManagerProvider.getInstance().emk());
        // ConnectUtil skips a connect within a second after its last stamp, which a test before
        // this one took on its own clock; Robolectric starts each test's clock afresh.
        ConnectUtil.INSTANCE.setLastThrottleTimeMill(0);
        return instance;
    }

    public Result<LoginInfo> login(String account, String password) {
        return MucSdk.getInstance().pwdLogin(account, password).blockingFirst();
    }

    /** Logs in to the user centre and connects the IM client with the token, as connectIm does. */
    public void loginAndConnect(String account, String password) {
        login(account, password);
        MIMClient.connect(MIMSdkOption.builder()
                .username(MucSdk.uid())
                .empId(MucSdk.empId())
                .accessToken(MucSdk.accessToken())
                .build());
        await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS && im.isOnline(account));
    }

    public void logout() {
        MIMClient.disconnect();
        await(() -> !im.isOnline(MIMClient.getUsername()));
        // ConnectUtil skips a connect that comes within a second of the last one.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void register(ImListener listener) {
        MIMClient.registerListener(listener);
    }

    /**
     * Runs the main looper, moving its clock on as time passes, until the condition holds, for at
     * most thirty seconds (the app's single chat thread may still be busy with an earlier test's work).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
