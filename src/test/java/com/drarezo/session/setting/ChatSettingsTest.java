package com.drarezo.session.setting;

import android.app.Application;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;

/** The settings of a one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
    private ImTestEnv env;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
    }

    @After
    public void stop() {
        env.logout();
    }

    private static IMSession session(String sid) {
        try {
            return SessionManager2.getInstance().query(sid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theStickySwitchPinsTheChat() {
        env.im.sendText("bob", "alice", "hello");
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        ImTestEnv.await(() -> session(sid) != null);

        V5ChatSettingActivity setting = Robolectric.buildActivity(V5ChatSettingActivity.class,
                V5ChatSettingActivity.intent(app).sid(sid).uid("bob").name("Bob").appkey(MIMClient.getAppKey()).get()).setup().get();
        ImTestEnv.await(() -> !setting.stickySwitch.isChecked());
        setting.stickySwitch.toggle();

        ImTestEnv.await(() -> session(sid).isTop());
    }
}
