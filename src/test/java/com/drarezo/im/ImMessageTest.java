package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.type.MessageType;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.core.MessageDao;
import app.im.core.MessageSender;
import app.im.core.SessionManager2;
import stubs.im.ImServer;

/** A text message sent to a user and one received from them, stored and shown in the session list. */
@RunWith(RobolectricTestRunner.class)
public class ImMessageTest {
    private ImTestEnv env;
    private final List<IMMessage> received = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.register(new MessageListener() {
            @Override
            public void received(List<IMMessage> messages) {
                received.addAll(messages);
            }
        });
    }

    static IMMessage text(String from, String to, String body) {
        IMMessage message = new IMMessage();
        message.setFId(from);
        message.setFName(from);
        message.setToId(to);
        message.setScene("p2p");
        message.setType(MessageType.SubType.MESSAGE_CHAT_COMMON.getMainType());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
        message.setBody(body);
        return message;
    }

    @Test
    public void aSentTextReachesTheUserAndIsStoredWithItsServerId() throws Exception {
        IMMessage message = text("alice", "bob", "hello bob");

        assertTrue(MessageSender.getInstance().sendMsg(message));

        List<JsonObject> atServer = env.im.sentBy("alice");
        JsonObject sent = atServer.get(atServer.size() - 1);
        assertEquals("hello bob", sent.get("body").getAsString());
        assertEquals(1, env.im.unacknowledged("bob"));
        IMMessage stored = MessageDao.getInstance().queryByMid(sent.get("mid").getAsString());
        assertNotNull(stored);
        assertEquals(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState(), stored.getMsgDeliveryState());
        assertEquals(ImServer.p2pSid("alice", "bob"), stored.getSId());
    }

    @Test
    public void aReceivedTextIsStoredAndItsSessionCountsItUnread() throws Exception {
        JsonObject sent = env.im.sendText("bob", "alice", "hi alice");

        ImTestEnv.await(() -> !received.isEmpty());
        assertEquals("hi alice", received.get(0).getBody());
        assertFalse(received.get(0).isSender());
        IMMessage stored = MessageDao.getInstance().queryByMid(sent.get("mid").getAsString());
        assertNotNull(stored);
        assertEquals("bob", stored.getFId());
        ImTestEnv.await(() -> env.im.unacknowledged("alice") == 0 && session(ImServer.p2pSid("alice", "bob")) != null);
        IMSession session = session(ImServer.p2pSid("alice", "bob"));
        assertEquals(1, session.getUnread());
        assertEquals("hi alice", session.getSubTitle());
        assertEquals(stored.getMillisTimestamp(), session.getLast());
    }

    /** The session the app keeps for sid; the receipt goes out before the session is written. */
    private static IMSession session(String sid) {
        try {
            return SessionManager2.getInstance().query(sid);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
