package com.drarezo.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarezo.base.AppManager;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ConnectUtil;
import com.drarezo.im.biz.MessageBodyConverterFactory;
import com.drarezo.muc.api.MucOption;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.util.McPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.im.core.AndroidManagerProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.files.FileStore;
import stubs.im.Accounts;
import stubs.im.ImRestServer;
import stubs.im.ImServer;
import stubs.im.MucServer;

/**
 * The stand-in user centre, IM server and IM REST host on loopback, one for the whole test run (the SDKs keep
 * their settings in statics), and the app's own start of MucSdk and MIMClient pointed at them.
 */
public final class ImTestEnv {
    public static final String APP_KEY = "imtestkey";
    private static ImTestEnv instance;

    public final Accounts accounts = new Accounts();
    public final MucServer muc;
    public final ImServer im;
    public final FileStore files = new FileStore();
    public final ImRestServer imRest;

    private ImTestEnv() throws IOException {
        accounts.addUser("alice", "1001", "Alice", "alice-pw");
        accounts.addUser("bob", "1002", "Bob", "bob-pw");
        accounts.addUser("carol", "1003", "Carol", "carol-pw");
        muc = new MucServer(accounts, APP_KEY);
        im = new ImServer(accounts, APP_KEY);
        imRest = new ImRestServer(accounts, im, files);
    }

    /** Starts the servers once, and the SDKs as ConnectApplication does, for this test's app. */
    public static synchronized ImTestEnv start() throws IOException {
        if (instance == null) {
            instance = new ImTestEnv();
        }
        Application app = RuntimeEnvironment.getApplication();
        // What the app's start gives before initIM: the app context, MMKV, and the version that
        // logins send.
        AppManager.init(app);
        McPreferences.init(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        MIMClient.clearListeners();
        MIMClient.builder(app)
                .appkey(APP_KEY)
                .msgServer("127.0.0.1")
                .msgPort(instance.im.port())
                .isDevVersion(true)
                .immHost(instance.imRest.baseUrl())
                .fileServerV5("127.0.0.1")
                .filePortV5(instance.im.port())
                .fileHttpV5(instance.muc.baseUrl())
                .converterFactory(new MessageBodyConverterFactory())
                .imContext(() -> MucSdk.canLogin() ? MucSdk.accessToken() : null)
                .init();
        instance.im.frameKey(AndroidManagerProvider.getInstance().emk());
        MucOption option = new MucOption();
        option.appKey = APP_KEY;
        option.host = instance.muc.baseUrl();
        // A test class before this one may have set the user centre up against its own server.
        ReflectionHelpers.setStaticField(MucSdk.class, "INSTANCE", null);
        MucSdk.init(app, option);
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
