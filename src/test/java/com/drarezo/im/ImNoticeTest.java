package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.core.MessageDao;
import app.im.core.MessageSender;

/** Read receipts, recalls, offline messages and the message filters, as they reach the client. */
@RunWith(RobolectricTestRunner.class)
public class ImNoticeTest {
    private ImTestEnv env;
    private final List<IMMessage> received = new CopyOnWriteArrayList<>();
    private final List<IMMessage> recalled = new CopyOnWriteArrayList<>();
    private final List<IMMessage> read = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.register(new MessageListener() {
            @Override
            public void received(List<IMMessage> messages) {
                received.addAll(messages);
            }

            @Override
            public void recall(List<IMMessage> messages) {
                recalled.addAll(messages);
            }

            @Override
            public void readStatusChange(IMMessage message) {
                read.add(message);
            }
        });
    }

    private static JsonObject mids(String mid) {
        JsonArray mids = new JsonArray();
        mids.add(mid);
        JsonObject body = new JsonObject();
        body.add("mids", mids);
        return body;
    }

    @Test
    public void aReadReceiptMarksTheSentMessageReadByItsReader() throws Exception {
        MessageSender.getInstance().sendMsg(ImMessageTest.text("alice", "bob", "did you read this?"));
        String mid = env.im.sentBy("alice").get(env.im.sentBy("alice").size() - 1).get("mid").getAsString();

        MessageType.SubType receipt = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ;
        env.im.send("bob", "alice", receipt.getMainType(), receipt.getValue(), mids(mid));

        ImTestEnv.await(() -> !read.isEmpty());
        assertEquals(mid, read.get(0).getMid());
        assertTrue(MessageDao.getInstance().queryByMid(mid).getReadIds().contains("bob"));
    }

    @Test
    public void aRecalledMessageIsMarkedRecalledAndReported() throws Exception {
        String mid = env.im.sendText("bob", "alice", "oops").get("mid").getAsString();
        ImTestEnv.await(() -> !received.isEmpty());

        MessageType.SubType recall = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL;
        env.im.send("bob", "alice", recall.getMainType(), recall.getValue(), mids(mid));

        ImTestEnv.await(() -> !recalled.isEmpty());
        assertEquals(mid, recalled.get(0).getMid());
        assertEquals(IMMessage.DeliveryState.MSG_RECALL.getState(), MessageDao.getInstance().queryByMid(mid).getMsgDeliveryState());
    }

    @Test
    public void messagesSentWhileOfflineArriveAfterTheNextLoginAndAreAcknowledged() throws Exception {
        // The network drops; the client is offline until its next reconnect check logs it in again.
        env.im.dropConnections();
        ImTestEnv.await(() -> !env.im.isOnline("alice"));
        int waiting = env.im.unacknowledged("alice");
        String mid = env.im.sendText("bob", "alice", "while you were away").get("mid").getAsString();
        assertEquals(waiting + 1, env.im.unacknowledged("alice"));

        ImTestEnv.await(() -> env.im.unacknowledged("alice") == 0);
        IMMessage stored = MessageDao.getInstance().queryByMid(mid);
        assertNotNull(stored);
        assertEquals("while you were away", stored.getBody());
    }

    @Test
    public void theFiltersRenameTheImConsoleAndDropFileTips() throws Exception {
        MessageType.SubType tip = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP;
        String tipMid = env.im.send("bob", "alice", tip.getMainType(), tip.getValue(), new JsonPrimitive("file sent")).get("mid").getAsString();
        String consoleMid = env.im.sendText("imconsole", "alice", "maintenance tonight").get("mid").getAsString();

        ImTestEnv.await(() -> stored(consoleMid) != null);
        // The stored name: getFName() goes through CustomAspect, which shows the console as the group admin.
        assertEquals("IM administrator", IMMessage.fetchFName(MessageDao.getInstance().queryByMid(consoleMid), null));
        assertNull(MessageDao.getInstance().queryByMid(tipMid));
    }

    private static IMMessage stored(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
