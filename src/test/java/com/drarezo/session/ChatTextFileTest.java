package com.drarezo.session;

import static java.nio.charset.StandardCharsets.UTF_8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.branoro.activity.TxtDisplayActivity;
import com.drarezo.AppEnv;
import com.drarezo.base.AppManager;
import com.drarezo.dev.DevScreensFromMeTest;
import com.drarezo.dev.DevWebScreensTest;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.MdmHelper;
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

import java.io.File;
import java.nio.file.Files;

import app.im.core.SidTypeResolver;
import stubs.StandIns;

/**
 * A text file sent in a chat opens, from its file page, in the text viewer by its action, or in
 * another app that the user chooses from its menu; a developer copies it from that menu into the
 * app's download folder.
 */
@RunWith(RobolectricTestRunner.class)
// The phone's native file-encryption library (MxFileManager) isn't here: instrumented, its native
// checks answer their defaults (a downloaded file is not encrypted).
@Config(instrumentedPackages = "com.drarezo.security")
public class ChatTextFileTest {

    @Test
    public void aTextFileFromBobOpensFromItsFilePageInTheTextViewer() {
        ChatFileActivity files = downloadedFromBob("minutes.txt", "Minutes of the weekly meeting");
        AppEnv.tap(files.fileDownloadBtn);

        TxtDisplayActivity viewer = AppEnv.next(TxtDisplayActivity.class);
        TextView content = viewer.findViewById(R.id.content);
        AppEnv.await(() -> "Minutes of the weekly meeting".contentEquals(content.getText()));
    }

    @Test
    public void aFileFromBobOpensFromItsFilePageInAnotherApp() throws Exception {
        ChatFileActivity files = downloadedFromBob("agenda.txt", "Agenda of the weekly meeting");
        AppEnv.await(MdmHelper::isDownloadLimited);

        AppEnv.tapMenu(files, R.id.action_more);
        GroupSteps.tapInDialog(files, files.getString(R.string.open_file_third_app));

        Intent chooser = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The other app reads the downloaded file through the address that it is given.
        assertArrayEquals("Agenda of the weekly meeting".getBytes(UTF_8),
                files.getContentResolver().openInputStream(view.getData()).readAllBytes());
    }

    @Test
    public void aFileWhoseNameHasAFolderIsCopiedIntoTheDownloadFolderUnderItsOwnName() throws Exception {
        // A developer turns the copy of files on in the developer screens, and goes back to the main screen.
        MainActivity main = AppEnv.loginAs("devuser2", "2002", "Dev Two", "dev2-pw");
        AppEnv.tap(DevWebScreensTest.cell(DevScreensFromMeTest.openDevScreens(main), "安全文件拷贝"));
        for (int i = 0; i < 3; i++) {
            AppManager.currentActivity().onBackPressed();
            AppEnv.idle();
        }
        ChatFileActivity files = downloadedFromBob(main, "devuser2", "reports/summary.txt", "Summary of the quarter");

        AppEnv.tapMenu(files, R.id.action_more);
        GroupSteps.tapInDialog(files, files.getString(R.string.copy_action));

        File copy = new File(files.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "summary.txt");
        assertArrayEquals("Summary of the quarter".getBytes(UTF_8), Files.readAllBytes(copy.toPath()));
    }

    /** Bob's text file to Alice, downloaded on its file page. */
    private static ChatFileActivity downloadedFromBob(String name, String words) {
        return downloadedFromBob(AppEnv.login("alice", "alice-pw"), "alice", name, words);
    }

    /** Bob's text file, from its row in the session tab and its cell in the chat, downloaded on its file page. */
    private static ChatFileActivity downloadedFromBob(MainActivity main, String to, String name, String words) {
        StandIns servers = AppEnv.servers();
        JsonObject body = ChatSteps.fileBody(name, words.getBytes(UTF_8));
        servers.im.send("bob", to, 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(), new JsonPrimitive(body.toString()));

        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        AppEnv.await(() -> sessions.adapter.getList().stream().anyMatch(session -> sid.equals(session.getSid())));
        sessions.openSession(sessions.adapter.getList().stream().filter(session -> sid.equals(session.getSid())).findFirst().get());
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        AppEnv.await(() -> ChatSendTest.cell(chat, name) != null);
        AppEnv.tap(ChatSendTest.cell(chat, name).asFileHolder().getView());

        ChatFileActivity files = AppEnv.next(ChatFileActivity.class);
        AppEnv.tap(files.fileDownloadBtn);
        AppEnv.await(() -> files.getString(R.string.mc_chat_file_open).contentEquals(files.fileDownloadBtn.getText()));
        return files;
    }
}
