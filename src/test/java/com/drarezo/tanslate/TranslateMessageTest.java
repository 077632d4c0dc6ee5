package com.drarezo.tanslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.utils.ChatPopupMenuHelper;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.database.StickerDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.im.core.MessageDao;
import app.im.core.SidTypeResolver;
import stubs.translate.TranslateServer;

/** Translating a received message in the chat screen: the translation is kept with the message. */
@RunWith(RobolectricTestRunner.class)
public class TranslateMessageTest {
    private TranslateServer server;
    private ImTestEnv env;

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        server = AppEnv.servers().translate;
        server.addWord("en", "你好", "hello");
        server.addWord("en", "世界", "world");
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
        // What the app's login success does beside connecting: the sticker core the chat's menus use
        // (started afresh, as the sticker test starts it against its own server).
        forgetStickers();
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initSticker");
    }

    @After
    public void stop() {
        env.logout();
        MucSdk.clearLoginInfo();
        forgetStickers();
    }

    private static void forgetStickers() {
        ReflectionHelpers.setStaticField(StickerCore.class, "instance", null);
        ReflectionHelpers.setStaticField(StickerDatabase.class, "instance", null);
    }

    @Test
    public void aReceivedTextIsTranslatedIntoTheAppsLanguage() throws Exception {
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        Intent intent = V5ChatActivity.intent(RuntimeEnvironment.getApplication())
                .sid(sid).uid("bob").rollback(2).name("Bob").appkey(MIMClient.getAppKey()).get();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class, intent).setup().get();
        String mid = env.im.sendText("bob", "alice", "你好 世界").get("mid").getAsString();
        ImTestEnv.await(() -> message(mid) != null);
        IMMessage received = message(mid);
        assertTrue(TranslateHelper.suit(chat, received));

        ChatPopupMenuHelper.TranslateAction.translate(chat, received, chat);

        ImTestEnv.await(() -> "hello world".equals(message(mid).getLocalExtValue("extra_translate_content")));
        JsonObject request = server.requests.get(server.requests.size() - 1);
        assertEquals("你好 世界", request.get("body").getAsString());
        assertEquals("en", request.get("targetLanguage").getAsString());
    }

    private static IMMessage message(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
