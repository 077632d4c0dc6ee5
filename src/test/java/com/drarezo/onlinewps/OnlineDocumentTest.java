package com.drarezo.onlinewps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.http.error.McHttpException;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.plugin.ImPluginEntryActivity;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.fragment.ChooseWpsSendFragment;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.files.OnlineEditServer;
import stubs.im.ImServer;

/**
 * Online documents: a document picked in the chat's file center is offered to be sent online
 * (ImPluginEntryActivity), uploaded for online editing and sent to the chat, where the sender's
 * chat shows it and the other user finds it with its edit button; and opened for editing by its id
 * as the web page asks (ImPluginImpl), against a stand-in online document service.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDocumentTest {

    /** The run's api host (AppEnv), whose stand-in keeps the documents and screenshots. */
    private static final OnlineEditServer server = AppEnv.servers().api;

    @Test
    public void aDocumentPickedInTheChatIsSentOnlineAndOpensForEditing() throws Exception {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(UserAppAccess::hasMxImOnlineEdit);
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "minutes.docx");
        byte[] data = "Minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), data);
        V5ChatActivity chat = ChatSteps.openChatWithBob(main, "the minutes?");
        ChatSteps.tap(chat, ChatAddFragment.FILE);
        McCordovaActivity center = PageScript.pickFilesInTheFileCenter();
        ShadowActivity.IntentForResult picker = shadowOf(center).getNextStartedActivityForResult();
        shadowOf(center).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(file.getPath()))));
        ImPluginEntryActivity entry = AppEnv.next(ImPluginEntryActivity.class);

        // The entry offers the document online; the user takes that.
        AppEnv.await(() -> entry.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChooseWpsSendFragment));
        ChooseWpsSendFragment chooser = (ChooseWpsSendFragment) entry.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChooseWpsSendFragment).findFirst().get();
        AppEnv.tap(chooser.getDialog().findViewById(R.id.tv_send_online));

        AppEnv.await(() -> server.sent.stream().anyMatch(sent -> sent.contains("\"fileName\":\"minutes.docx\"")
                && sent.contains("\"toId\":\"bob\"")));
        // The service's message reaches Alice's own chat too, and her Messages row names it.
        AppEnv.await(() -> ChatSendTest.cell(chat, "minutes.docx") != null);
        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        String sid = ImServer.p2pSid("alice", "bob");
        String summary = "[" + main.getString(R.string.online_document) + "]minutes.docx";
        AppEnv.await(() -> SessionListTest.row(sessions, sid) != null
                && summary.equals(SessionListTest.row(sessions, sid).getItemSubtitle().getText().toString()));
        // Alice logs out and Bob logs in: his chat with her shows the document with its edit button.
        LoginActivity login = AppEnv.logout(main);
        AppEnv.type(login, R.id.username_input, "bob");
        AppEnv.type(login, R.id.password_input, "bob-pw");
        AppEnv.tap(login, R.id.login_button);
        V5ChatActivity bobs = SessionListTest.openChat(AppEnv.next(MainActivity.class), ImServer.p2pSid("alice", "bob"));
        AppEnv.await(() -> ChatSendTest.cell(bobs, "minutes.docx") != null
                && ChatSendTest.cell(bobs, "minutes.docx").asOnLineWpsHolder().mcLeftButton.isShown());
        assertEquals("Alice", ChatSendTest.cell(bobs, "minutes.docx").asOnLineWpsHolder().initiatorName.getText().toString());
        String fileKey = server.documents.entrySet().stream().filter(document -> Arrays.equals(data, document.getValue()))
                .map(Map.Entry::getKey).findFirst().get();
        assertArrayEquals(data, server.documents.get(fileKey));
        String url = OnLineWpsHelper.Companion.editOnLineWps(context, fileKey).blockingFirst();
        assertEquals(server.url() + "office/" + fileKey + "?mode=edit", url);
        // A document the service doesn't know is reported as its error.
        try {
            OnLineWpsHelper.Companion.previewOnLineWps(context, "wps-none").blockingFirst();
            throw new AssertionError("no error");
        } catch (McHttpException e) {
            assertEquals(404, e.getErrorCode());
        }
    }
}
