package com.drarezo.im;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.main.activity.MainActivity;

import java.util.function.BooleanSupplier;

import com.drarezo.AppEnv;

import stubs.StandIns;
import stubs.files.FileStore;
import stubs.im.Accounts;
import stubs.im.ImRestServer;
import stubs.im.ImServer;
import stubs.im.MucServer;

/**
 * The run's user centre, IM server, file store and IM REST host (StandIns), and the user's login
 * on the app's login screen (AppEnv.login), which connects the app's IM client to them.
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

    /** The stand-ins of this run (StandIns), which the app's own start points at (AppEnv). */
    public static synchronized ImTestEnv start() {
        if (instance == null) {
            instance = new ImTestEnv(AppEnv.servers());
        }
        return instance;
    }

    /**
     * Starts the app from the launcher and logs in on its login screen (AppEnv.login); returns the
     * main screen once the IM server has the user online.
     */
    public MainActivity loginAndConnect(String account, String password) {
        MainActivity main = AppEnv.login(account, password);
        await(() -> im.isOnline(account));
        return main;
    }

    public static void register(ImListener listener) {
        MIMClient.registerListener(listener);
    }

    /** Runs the main looper until the condition holds, as AppEnv.await does. */
    public static void await(BooleanSupplier condition) {
        AppEnv.await(condition);
    }
}
