/*
 * Checks what reaches alice, who is logged in by setUp through ImTestEnv, when bob or the console
 * account sends through the IM server. A MessageListener collects received and recalled messages
 * into copy-on-write lists, because the client calls it from its own threads. Each test waits on
 * those lists or on the message table before asserting.
 */
package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/**
 * A recall from the other user and the message filters, as they reach the client (read receipts,
 * texts and those sent while offline are the chat's and the session list's tests).
 */
@RunWith(RobolectricTestRunner.class)
public class ImNoticeTest {
    private ImTestEnv env;
    private final List<IMMessage> received = new CopyOnWriteArrayList<>();
    private final List<IMMessage> recalled = new CopyOnWriteArrayList<>();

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
        });
    }

    @Test
    public void aRecalledMessageIsMarkedRecalledAndReported() throws Exception {
        // The server's reply to the send holds the message's mid. That mid names it both in the
        // recall body and in MessageDao. Waiting until it is received ensures the message exists
        // before the recall refers to it.
        String mid = env.im.sendText("bob", "alice", "oops").get("mid").getAsString();
        ImTestEnv.await(() -> !received.isEmpty());

        MessageType.SubType recall = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL;
        JsonArray mids = new JsonArray();
        mids.add(mid);
        JsonObject body = new JsonObject();
        body.add("mids", mids);
        // The recall is sent as a raw message: the subtype's main type and value, plus a body
        // whose "mids" array lists the messages to recall.
        env.im.send("bob", "alice", recall.getMainType(), recall.getValue(), body);

        ImTestEnv.await(() -> !recalled.isEmpty());
        assertEquals(mid, recalled.get(0).getMid());
        // Besides the listener's report, the stored row's delivery state is switched to the
        // recalled state.
        assertEquals(IMMessage.DeliveryState.MSG_RECALL.getState(), MessageDao.getInstance().queryByMid(mid).getMsgDeliveryState());
    }

    @Test
    public void theFiltersRenameTheImConsoleAndDropFileTips() throws Exception {
        MessageType.SubType tip = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP;
        // The tip is sent before the console text, so once the console text is stored the tip has
        // had its turn too.
        String tipMid = env.im.send("bob", "alice", tip.getMainType(), tip.getValue(), new JsonPrimitive("file sent")).get("mid").getAsString();
        String consoleMid = env.im.sendText("imconsole", "alice", "maintenance tonight").get("mid").getAsString();

        ImTestEnv.await(() -> stored(consoleMid) != null);
        // The stored name: getFName() goes through CustomAspect, which shows the console as the group admin.
        assertEquals("IM administrator", IMMessage.fetchFName(MessageDao.getInstance().queryByMid(consoleMid), null));
        // A filtered tip is never stored, so the lookup by its mid finds nothing.
        assertNull(MessageDao.getInstance().queryByMid(tipMid));
    }

    /**
     * Wraps the checked SQLException so the lookup can run inside the await condition, a
     * BooleanSupplier that cannot throw it. It returns null until the message is stored.
     */
    private static IMMessage stored(String mid) {
        try {
            return MessageDao.getInstance().queryByMid(mid);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
