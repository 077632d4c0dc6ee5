package com.branoro.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.MessageBuilder;
import com.branoro.bean.UserAppAccess;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.AppEnv;
import com.drarezo.im.ImTestEnv;
import com.drarezo.imfile.FileSDK;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.plugin.ImPluginEntryActivity;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.goertek.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.im.core.SidTypeResolver;
import file.transfer.StaleTaskCleaner;
import stubs.files.FileServer;
import stubs.files.FileStore;

/**
 * The Messages tab's and the contacts tab's "+" open the user's file-transfer chat, where texts
 * and files are sent.
 * Files sent to a chat go up the file socket to the stand-in file server and come back down, as
 * ChatBean starts them (Transfer.newFileRequestBuilder / newMessageRequestBuilder), with the file
 * SDK that the app's start (ConnectApplication, MIMClient) sets up, pointed at the run's file server
 * by its settings, with the bucket that the app fetches.
 */
@RunWith(RobolectricTestRunner.class)
// The phone's native file-encryption library (MxFileManager) isn't here: instrumented, its native
// checks answer their defaults (a downloaded file is not encrypted).
@Config(instrumentedPackages = "com.drarezo.security")
public class ChatFileTransferTest {
    private ImTestEnv env;
    private MainActivity main;
    private FileStore store;
    private FileServer server;

    @Before
    public void startFromTheLauncherAndLogIn() throws Exception {
        env = ImTestEnv.start();
        main = env.loginAndConnect("alice", "alice-pw");
        // The IM file bucket that the app fetches once the user is logged in.
        ImTestEnv.await(() -> env.imRest.bucket().equals(FileSDK.DEFAULT_IM_BUCKET.getId()));
        store = env.files;
        server = AppEnv.servers().fileSocket;
        server.chunkSize = 4096;
    }

    @After
    public void restoreTheFileServerAndLogOut() {
        server.chunkSize = 16 * 1024;
        server.dropAfterBytes = -1;
        server.silent = false;
    }

    /** What a transfer's listener was told. */
    private static class Seen extends NoOpTransferListener {
        final List<Float> progress = new CopyOnWriteArrayList<>();
        volatile TransferRequest request;
        volatile TransferStateInfo done;
        volatile Throwable failure;

        @Override
        public void onProcess(TransferRequest request, TransferStateInfo info) {
            progress.add(info.getProcess());
        }

        @Override
        public void onSuccess(TransferRequest request, TransferStateInfo info) {
            this.request = request;
            done = info;
        }

        @Override
        public void onFail(TransferRequest request, Throwable e) {
            failure = e;
        }

        boolean ended() {
            return done != null || failure != null;
        }
    }

    private static IMMessage fileMessage(byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report-" + data.length + ".pdf");
        Files.write(file.toPath(), data);
        IMMessage message = MessageBuilder.builder().sid("alice_bob").uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_FILE).build();
        FileMessageBuilder.buildFileMessage(message, file.getPath());
        return message;
    }

    private static Seen upload(IMMessage message) {
        Seen seen = new Seen();
        Transfer.startTransfer(Transfer.newFileRequestBuilder(message.getLocalExtValue("extra_file_path"), message).setToId("bob").addListener(seen).build());
        await(seen::ended, 15);
        return seen;
    }

    /** Downloads the message's file; the phone's own copy is gone, so it comes from the server. */
    private static Seen download(IMMessage message) {
        new File(message.getLocalExtValue("extra_file_path")).delete();
        Seen seen = new Seen();
        Transfer.startTransfer(Transfer.newMessageRequestBuilder(message, null).addListener(seen).build());
        await(seen::ended, 15);
        return seen;
    }

    private static byte[] data(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    @Test
    public void uploadsAFileToAChatAndDownloadsItBack() throws Exception {
        byte[] data = data(120_000);
        IMMessage message = fileMessage(data);

        Seen up = upload(message);
        assertEquals(null, up.failure);
        // The file SDK hands each of the listener's calls to an io thread of its own, so steps may
        // still arrive after the end.
        await(() -> up.progress.size() >= 3, 5);
        assertTrue(up.progress.size() >= 3);
        Transfer.updateMessageWithRequest(message, up.request, up.done);
        String fileKey = ImMessageFileHelper.elementFile(message).fileKey;
        assertArrayEquals(data, store.get(fileKey).data);
        assertEquals(FileServer.EXPIRED_DAY, ImMessageFileHelper.elementFile(message).getExpiredDay());

        Seen down = download(message);
        assertEquals(null, down.failure);
        await(() -> down.progress.size() >= 1, 5);
        assertTrue(down.progress.size() >= 1);
        assertArrayEquals(data, Files.readAllBytes(new File(down.done.getFilePath()).toPath()));
    }

    @Test
    public void aFailedUploadIsReportedAndCanBeRetried() throws Exception {
        byte[] data = data(12_000);
        IMMessage message = fileMessage(data);

        server.dropAfterBytes = 4096;
        Seen failed = upload(message);
        assertNotNull(failed.failure);

        Seen retried = upload(message);
        assertEquals(null, retried.failure);
        Transfer.updateMessageWithRequest(message, retried.request, retried.done);
        assertArrayEquals(data, store.get(ImMessageFileHelper.elementFile(message).fileKey).data);
    }

    @Test
    public void resumesAnInterruptedDownloadWhereItStopped() throws Exception {
        byte[] data = data(160_000);
        IMMessage message = fileMessage(data);
        Seen up = upload(message);
        Transfer.updateMessageWithRequest(message, up.request, up.done);

        server.dropAfterBytes = 60_000;
        assertNotNull(download(message).failure);
        server.pulledOffsets.clear();
        Seen resumed = download(message);

        assertEquals(null, resumed.failure);
        assertTrue(server.pulledOffsets.get(0) > 0);
        assertArrayEquals(data, Files.readAllBytes(new File(resumed.done.getFilePath()).toPath()));
    }

    @Test
    public void aTransferTheServerNeverAnswersIsFailedAndCleanedUp() throws Exception {
        IMMessage message = fileMessage(data(3000));
        server.silent = true;

        Seen stale = upload(message);

        assertNotNull(stale.failure);
        // The cleaner reports the failure first and forgets the task after it, on its own thread.
        await(StaleTaskCleaner.pendingTimes::isEmpty, 2);
        assertTrue(StaleTaskCleaner.pendingTimes.isEmpty());
    }

    /**
     * The Messages tab's "+" offers File transfer, which opens the user's own file-transfer chat;
     * a text and a file sent there reach the IM server in that chat and show in it. Back on the
     * Messages tab, the chat's row, titled as the chat is, shows the file and opens the chat.
     */
    @Test
    public void theMessagesMenusFileTransferOpensTheUsersOwnChatWhereATextAndAFileAreSent() throws Exception {
        AppEnv.await(UserAppAccess::showMyPc);
        AppEnv.tap(main, R.id.btn_add);
        // Each entry of the menu shows its word on one line.
        RecyclerView menu = AppEnv.laidOut(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView));
        assertEquals(menu.getAdapter().getItemCount(), menu.getChildCount());
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = menu.getChildAt(i).findViewById(R.id.textview);
            assertTrue(entry.getTotalPaddingLeft() + Layout.getDesiredWidth(entry.getText(), entry.getPaint()) + entry.getTotalPaddingRight() <= entry.getWidth());
        }
        GroupSteps.tap(menu, main.getString(R.string.session_shortcut_new_file_tran));
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);

        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).setText("note to self");
        AppEnv.tap(chat, R.id.chat_send_btn);
        File file = new File(main.getExternalFilesDir(null), "notes.pdf");
        Files.write(file.toPath(), data(5000));
        ChatSteps.tap(chat, ChatAddFragment.FILE);
        McCordovaActivity center = PageScript.pickFilesInTheFileCenter();
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(file.getPath()))));
        AppEnv.next(ImPluginEntryActivity.class);

        String sid = SidTypeResolver.sidManager().getFileTransferSid();
        AppEnv.await(() -> env.im.history(sid).stream().anyMatch(m -> m.get("body").toString().contains("note to self"))
                && env.im.history(sid).stream().anyMatch(m -> m.get("body").toString().contains("notes.pdf"))
                && ChatSendTest.cell(chat, "note to self") != null && ChatSendTest.cell(chat, "notes.pdf") != null);

        chat.onBackPressed();
        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> SessionListTest.row(sessions, sid) != null
                && SessionListTest.row(sessions, sid).getItemSubtitle().getText().toString().contains("notes.pdf"));
        assertEquals(main.getString(R.string.p_contacts_file_transfer), SessionListTest.row(sessions, sid).getItemTitle().getText().toString());
        assertEquals(sid, SessionListTest.openChat(main, sid).getIntent().getStringExtra(V5ChatActivity.EXTRA_SID));
    }

    /** The contacts tab's "+" offers File transfer too, which opens the user's own file-transfer chat. */
    @Test
    public void theContactsMenusFileTransferOpensTheUsersOwnChat() {
        AppEnv.await(UserAppAccess::showMyPc);
        AppEnv.tap(main, R.id.tab_contacts);
        // The bar over the tab's list holds its "+" alone: the main screen's title bar names the tab.
        assertEquals(null, GroupSteps.showing((View) main.findViewById(R.id.btn_contacts_add).getParent(), main.getString(R.string.p_main_tab_contacts)));
        AppEnv.tap(main, R.id.btn_contacts_add);
        GroupSteps.tap(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.session_shortcut_new_file_tran));

        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        assertEquals(SidTypeResolver.sidManager().getFileTransferSid(), chat.getIntent().getStringExtra(V5ChatActivity.EXTRA_SID));
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    private static void await(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
