package com.branoro.map.sdk;

import android.app.Application;

import com.drarezo.AppEnv;
import com.drarezo.mam.MamSdk;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import stubs.apps.AppCentreServer;

/**
 * The app-centre stand-in for the tests: one for the run, since MapSDK keeps the rest clients it
 * made with the first address; the signed-in user's MamSdk points at it.
 */
public final class AppCentreTestEnv {
    private static AppCentreServer server;

    private AppCentreTestEnv() {
    }

    public static synchronized AppCentreServer start() throws IOException {
        if (server == null) {
            server = AppEnv.servers().apps;
        }
        // Robolectric drops the main looper's messages after each test; EventBus's main-thread poster
        // would then wait for its dropped message and never deliver a background post again.
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MamSdk.builder().context(app).appKey("app-key").mamApi(server.url()).init();
        MamSdk.refresh("emp1", "token1", "u1", null);
        return server;
    }
}
