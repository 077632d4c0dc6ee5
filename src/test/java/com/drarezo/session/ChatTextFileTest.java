package com.drarezo.session;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.widget.TextView;

import com.branoro.activity.TxtDisplayActivity;
import com.drarezo.AppEnv;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.ChatFileActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.goertek.im.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.im.core.SidTypeResolver;
import stubs.StandIns;
import stubs.files.FileStore;

/** A text file sent in a chat opens, from its file page, in the text viewer by its action. */
@RunWith(RobolectricTestRunner.class)
// The phone's native file-encryption library (MxFileManager) isn't here: instrumented, its native
// checks answer their defaults (a downloaded file is not encrypted).
@Config(instrumentedPackages = "com.drarezo.security")
public class ChatTextFileTest {

    @Test
    public void aTextFileFromBobOpensFromItsFilePageInTheTextViewer() {
        StandIns servers = AppEnv.servers();
        MainActivity main = AppEnv.login("alice", "alice-pw");
        byte[] text = "Minutes of the weekly meeting".getBytes(UTF_8);
        String key = "/im/" + servers.imRest.bucket() + "/txt/" + FileStore.md5(text);
        servers.files.put(key, text, "minutes.txt");
        JsonObject body = new JsonObject();
        body.addProperty("fileKey", key);
        body.addProperty("fName", "minutes.txt");
        body.addProperty("fSize", text.length);
        body.addProperty("protocol", "file5");
        body.addProperty("bucketId", servers.imRest.bucket());
        servers.im.send("bob", "alice", 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(), new JsonPrimitive(body.toString()));

        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        AppEnv.await(() -> sessions.adapter.getList().stream().anyMatch(session -> sid.equals(session.getSid())));
        sessions.openSession(sessions.adapter.getList().stream().filter(session -> sid.equals(session.getSid())).findFirst().get());
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        AppEnv.await(() -> ChatSendTest.cell(chat, "minutes.txt") != null);
        ChatSendTest.cell(chat, "minutes.txt").asFileHolder().getView().performClick();

        ChatFileActivity files = AppEnv.next(ChatFileActivity.class);
        files.fileDownloadBtn.performClick();
        AppEnv.await(() -> files.getString(R.string.mc_chat_file_open).contentEquals(files.fileDownloadBtn.getText()));
        files.fileDownloadBtn.performClick();

        TxtDisplayActivity viewer = AppEnv.next(TxtDisplayActivity.class);
        TextView content = viewer.findViewById(R.id.content);
        AppEnv.await(() -> "Minutes of the weekly meeting".contentEquals(content.getText()));
    }
}
