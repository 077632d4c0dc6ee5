package com.drarezo.session.chat;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.google.gson.JsonObject;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.goertek.im.R;

import java.util.Arrays;

import stubs.files.FileStore;
import stubs.im.ImServer;

/**
 * The steps into a one-to-one chat as a user takes them: the other user's text comes in, and a tap
 * on its row in the session tab opens the chat; the "+" panel's entries are tapped in the chat, on
 * their page of the panel.
 */
public final class ChatSteps {
    private ChatSteps() {
    }

    /** Bob sends Alice the text; his row in her session tab opens the chat with him. */
    public static V5ChatActivity openChatWithBob(MainActivity main, String text) {
        AppEnv.servers().im.sendText("bob", "alice", text);
        return SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
    }

    /** Puts the file on the run's file server and gives the body of a message that names it, as a client sends it. */
    public static JsonObject fileBody(String name, byte[] data) {
        String bucket = AppEnv.servers().imRest.bucket();
        String key = "/im/" + bucket + "/" + name.substring(name.lastIndexOf('.') + 1) + "/" + FileStore.md5(data);
        AppEnv.servers().files.put(key, data, name);
        JsonObject body = new JsonObject();
        body.addProperty("fileKey", key);
        body.addProperty("fName", name);
        body.addProperty("fSize", data.length);
        body.addProperty("protocol", "file5");
        body.addProperty("bucketId", bucket);
        return body;
    }

    /** The chat's "+" button, then the panel's entry. */
    public static void tap(V5ChatActivity chat, ChatExt entry) {
        AppEnv.tap(chat, R.id.chat_bottom_more_btn);
        ChatAddFragment panel = (ChatAddFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(ChatAddFragment.class.getName());
        int position = Arrays.asList(((ChatExtAdapter) panel.chatAddList.getAdapter()).array).indexOf(entry);
        assertTrue(position >= 0);
        RecyclerView list = panel.chatAddList;
        GroupSteps.laidOut(list);
        // The entry's page of the panel, as a swipe brings it.
        list.scrollToPosition(position);
        GroupSteps.laidOut(list);
        AppEnv.tap(list.findViewHolderForAdapterPosition(position).itemView);
        AppEnv.idle();
    }
}
