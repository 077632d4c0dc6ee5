package com.drarezo.session.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.MuteAlertsActivity;
import com.drarezo.session.activity.MyPcActivity;
import com.drarezo.session.fragment.PcClearFragment;
import com.drarezo.widget.SettingOptionView;
import com.goertek.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.im.core.ConfigStore;
import app.im.core.MessageDao;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;

/** The settings of a one-to-one chat, and of the session with the user's PC. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {
    private ImTestEnv env;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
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

    @Test
    public void turningAlertsOffWhileThePcIsOnlineIsKept() {
        MuteAlertsActivity activity = Robolectric.buildActivity(MuteAlertsActivity.class).setup().get();
        SettingOptionView alerts = activity.findViewById(R.id.option_mute_alerts);
        boolean muted = ConfigStore.get().isMuteAlerts();
        assertEquals(!muted, alerts.isChecked());

        alerts.toggle();

        ImTestEnv.await(() -> ConfigStore.get().isMuteAlerts() != muted);
    }

    @Test
    public void clearingThePcSessionDeletesItsMessages() {
        env.im.sendText("bob", "alice", "from the desk");
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        ImTestEnv.await(() -> !messages(sid).isEmpty());
        MyPcActivity activity = Robolectric.buildActivity(MyPcActivity.class, new Intent(app, MyPcActivity.class)
                .putExtra("sid", sid).putExtra("uid", "bob")).setup().get();

        activity.findViewById(R.id.clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PcClearFragment sheet = (PcClearFragment) activity.getSupportFragmentManager().findFragmentByTag(PcClearFragment.class.getName());
        sheet.getDialog().findViewById(R.id.clear).performClick();

        ImTestEnv.await(() -> messages(sid).isEmpty());
    }

    private static List<IMMessage> messages(String sid) {
        try {
            return MessageDao.getInstance().query(sid, 100, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
