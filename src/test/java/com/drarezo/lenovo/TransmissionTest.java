package com.drarezo.lenovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.filepicker.activity.FilePickerActivity;
import com.drarezo.AppEnv;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.contacts.choose.GroupsFragment;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.lenovo.utils.TransmissionHelper;
import com.drarezo.main.MainTabsTest;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.viewer.PageViewersTest;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.ModuleWebAppTest;
import com.drarezo.web.PageScript;
import com.drarezo.lenovo.activity.TransmissionActivity;
import com.drarezo.lenovo.database.TransmissionDao;
import com.drarezo.lenovo.model.TransmissionInfo;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.files.NetDiskServer;
import stubs.im.ImServer;

/**
 * The cloud disk's web page: a file that it uploads from the phone and one it downloads go through
 * its plugin to the stand-in disk server, and the page's transmission entry lists them as done under
 * the user's capacity; a disk file or online document that it forwards goes to the chat or group
 * chosen in the chooser, the document under its sender's name; a shared link that it views opens
 * through the disk's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmissionTest {
    /** The run's cloud disk (mnd_api). */
    private static final NetDiskServer server = AppEnv.servers().netDisk;

    /** Bob's group with Alice, made before she logs in, so that her app keeps it from the login. */
    private static final JsonObject team = AppEnv.servers().im.createTeam("bob", "Transfer Desk", List.of("alice"));

    /** The cloud disk's web app, opened from the workplace. */
    private McCordovaActivity page;

    @Before
    public void startFromTheLauncher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        page = PageViewersTest.openFromTheWorkplace("com.example.disk", "Disk");
    }

    @Test
    public void uploadsAndDownloadsFilesAndListsTheTransmissions() throws Exception {
        // Smaller than the download task's 4096-byte read buffer, so OkDownload reads it in one go
        // and reports its progress once. A bigger file gets a partial progress first, whose
        // status write (TransmissionHelper.updateProgress, launched on its own coroutine) can land
        // after taskEnd marked the row done, and sets it back to running.
        byte[] data = new byte[2_000];
        new Random(3).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.docx");
        Files.write(file.toPath(), data);

        // The page uploads into the disk's root the file that the user picks on the phone.
        // The plugin takes the action, and answers nothing at once (not "Invalid action").
        assertNull(PageScript.exec(page, "LenovoNetDiskPlugin", "uploadNetDiskFile", "[{\"uType\":\"1\",\"neid\":\"0\",\"nsid\":\"1\"}]"));
        AppEnv.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        AppEnv.next(FilePickerActivity.class);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(file.getPath()))));
        await(() -> server.names.containsValue("plan.docx") && done().size() == 1);
        String neid = server.names.entrySet().stream().filter(entry -> entry.getValue().equals("plan.docx")).findFirst().get().getKey();
        assertArrayEquals(data, server.files.get(neid));
        assertEquals("alice", server.spaces.get(neid));

        // The page downloads that file.
        PageScript.exec(page, "LenovoNetDiskPlugin", "downloadNetDiskFile", "[{\"neid\":\"" + neid
                + "\",\"nsid\":\"1\",\"path\":\"/plan.docx\",\"size\":\"2000\"}]");
        await(() -> done().size() == 2);
        TransmissionInfo download = done().stream().filter(row -> row.getTransType() == TransmissionInfo.TYPE_DOWNLOAD).findFirst().get();
        assertArrayEquals(data, Files.readAllBytes(new File(download.getPath()).toPath()));

        PageScript.exec(page, "LenovoNetDiskPlugin", "openNetDiskTransmission", "[]");
        TransmissionActivity screen = AppEnv.next(TransmissionActivity.class);
        RecyclerView list = screen.findViewById(R.id.sd_transmission_recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        AppEnv.laidOut(list);
        // The capacity, ongoing and done headers, then the two done transfers.
        assertEquals(2, count(list, "plan.docx"));
        // The capacity row: what Alice keeps in her own space, of its quota.
        String capacity = screen.getString(R.string.sd_transmission_capacity, TransmissionHelper.INSTANCE.getFileSizeStr(server.used("alice")),
                TransmissionHelper.INSTANCE.getFileSizeStr(NetDiskServer.QUOTA));
        await(() -> count(list, capacity) == 1);
    }

    @Test
    public void aFileThatThePageDownloadsAgainIsListedOnce() {
        String neid = server.put("alice", "notes.txt", "Notes of the week".getBytes(StandardCharsets.UTF_8));
        String file = "[{\"neid\":\"" + neid + "\",\"nsid\":\"1\",\"path\":\"/notes.txt\",\"size\":\"17\"}]";
        PageScript.exec(page, "LenovoNetDiskPlugin", "downloadNetDiskFile", file);
        await(() -> done(neid).size() == 1);
        long first = done(neid).get(0).getFinishTime();

        // The file is on the phone already: its transfer is done again, not listed a second time.
        PageScript.exec(page, "LenovoNetDiskPlugin", "downloadNetDiskFile", file);
        await(() -> done(neid).size() > 1 || done(neid).get(0).getFinishTime() > first);
        assertEquals(1, done(neid).size());
    }

    @Test
    public void aDiskFileForwardedFromThePageGoesToTheChosenGroup() {
        byte[] budget = "Budget for the quarter".getBytes(StandardCharsets.UTF_8);
        String neid = server.put("alice", "budget.txt", budget);
        // Bob writes in his group with Alice, whose row then shows in her Messages tab.
        String teamId = team.get("team_id").getAsString();
        AppEnv.servers().im.sendText("bob", teamId, "send the budget here");

        forwardTo("Transfer Desk", "{\"fileName\":\"budget.txt\",\"online\":\"0\",\"neid\":\"" + neid + "\",\"nsid\":\"1\",\"uType\":\"1\"}");

        // Alice's app sends the file message whose body the disk gave, the file in the file server's store.
        await(() -> forwarded(MessageType.SubType.MESSAGE_CHAT_FILE, "budget.txt") != null);
        JsonObject message = forwarded(MessageType.SubType.MESSAGE_CHAT_FILE, "budget.txt");
        assertEquals(teamId, message.get("sId").getAsString());
        assertArrayEquals(budget, AppEnv.servers().files.get(message.getAsJsonObject("body").get("fileKey").getAsString()).data);
        // The IM server takes it to Bob.
        assertTrue(AppEnv.servers().im.historyOf("bob").contains(message));
        // Its push is a group's: the group's name over the sender's name and the file.
        assertEquals("{\"title\":\"Transfer Desk\",\"content\":\"Alice:budget.txt\"}", push(neid));
    }

    @Test
    public void aDiskFileForwardedToAGroupFromTheGroupsPageIsPushedAsTheGroups() {
        String neid = server.put("alice", "agenda.txt", "Agenda of the week".getBytes(StandardCharsets.UTF_8));
        PageScript.exec(page, "LenovoNetDiskPlugin", "transformToImFile",
                "[{\"fileName\":\"agenda.txt\",\"online\":\"0\",\"neid\":\"" + neid + "\",\"nsid\":\"1\",\"uType\":\"1\"}]");
        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        AppEnv.tap(MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).groupItem);
        AppEnv.idle();
        RecyclerView groups = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), GroupsFragment.class).groupList;
        // The user's other groups, which other tests make, may push the row down the list.
        View[] row = new View[1];
        AppEnv.await(() -> (row[0] = AppEnv.scrolledTo(groups, shown -> GroupSteps.showing(shown, "Transfer Desk") != null)) != null);
        GroupSteps.tap(row[0], "Transfer Desk");
        AppEnv.tap(choose.okBtn);

        await(() -> forwarded(MessageType.SubType.MESSAGE_CHAT_FILE, "agenda.txt") != null);
        assertEquals(team.get("team_id").getAsString(), forwarded(MessageType.SubType.MESSAGE_CHAT_FILE, "agenda.txt").get("sId").getAsString());
        assertEquals("{\"title\":\"Transfer Desk\",\"content\":\"Alice:agenda.txt\"}", push(neid));
    }

    @Test
    public void thePageThatWatchesTheTransfersHearsOfEachOne() throws Exception {
        StringBuilder heard = new StringBuilder(String.valueOf(PageScript.exec(page, "LenovoNetDiskPlugin", "watchEvent", "[]")));
        for (String name : List.of("watch-a.txt", "watch-b.txt")) {
            String neid = server.put("alice", name, name.getBytes(StandardCharsets.UTF_8));
            heard.append(PageScript.exec(page, "LenovoNetDiskPlugin", "downloadNetDiskFile", "[{\"neid\":\"" + neid
                    + "\",\"nsid\":\"1\",\"path\":\"/" + name + "\",\"size\":\"11\"}]"));
            await(() -> done(neid).size() == 1);
        }

        // What cordova.js fetches from the bridge: both downloads' events reach the page's watch.
        await(() -> {
            try {
                heard.append(ModuleWebAppTest.bridge(page).retrieveJsMessages(ModuleWebAppTest.secret(page), false));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return heard.toString().split("download_file_doned", -1).length - 1 == 2;
        });
    }

    @Test
    public void anOnlineDocumentForwardedFromThePageIsSentToTheChosenChatByTheDisk() {
        String neid = server.put("alice", "forecast.docx", "Forecast for the quarter".getBytes(StandardCharsets.UTF_8));
        server.documents.put(neid, "wps-forecast");

        forwardTo("Bob", "{\"fileName\":\"forecast.docx\",\"online\":\"1\",\"neid\":\"" + neid + "\",\"nsid\":\"1\",\"uType\":\"1\"}");

        await(() -> forwarded(MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT, "wps-forecast") != null);
        assertEquals("bob", forwarded(MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT, "wps-forecast").get("toId").getAsString());
        // Its push names Alice, its sender.
        assertEquals("{\"title\":\"Alice\",\"content\":\"forecast.docx\"}", push(neid));
        // The document reaches the chat's every phone, Alice's too, whose cell names her as its sender.
        V5ChatActivity chat = SessionListTest.openChat((MainActivity) AppEnv.launch(), ImServer.p2pSid("alice", "bob"));
        await(() -> ChatSendTest.cell(chat, "forecast.docx") != null);
        assertEquals("Alice", ChatSendTest.cell(chat, "forecast.docx").asOnLineWpsHolder().initiatorName.getText().toString());
    }

    /** The page forwards the disk's file (its arguments); the user picks the chat in the chooser. */
    private void forwardTo(String chat, String file) {
        AppEnv.servers().im.sendText("bob", "alice", "send me the file");
        PageScript.exec(page, "LenovoNetDiskPlugin", "transformToImFile", "[" + file + "]");
        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        View chats = MainTabsTest.find(choose.getSupportFragmentManager().getFragments(), ChooseIndexFragment.class).indexList;
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chats), chat) != null);
        GroupSteps.tap(chats, chat);
        AppEnv.tap(choose.okBtn);
    }

    @Test
    public void aSharedLinkThatThePageViewsOpensThroughTheDisksSignIn() {
        PageScript.exec(page, "LenovoNetDiskPlugin", "viewLink", "[{\"shareLink\":\"" + server.url() + "s/roadmap\"}]");

        // The web screen opens the disk's sign-in page, with the link to preview once signed in.
        McCordovaActivity preview = AppEnv.next(McCordovaActivity.class);
        assertEquals(server.url() + "s/roadmap", preview.getIntent().getStringExtra("netDiskPreview"));
        await(() -> String.valueOf(shadowOf(preview.getWebView()).getLastLoadedUrl()).startsWith(server.url() + "lenovo/sso?token="));
    }

    /** The message of that kind that Alice sent, whose body holds the text, or null. */
    private static JsonObject forwarded(MessageType.SubType kind, String text) {
        return AppEnv.servers().im.sentBy("alice").stream().filter(message -> message.get("subType").getAsInt()
                == kind.getValue() && message.get("body").toString().contains(text)).findFirst().orElse(null);
    }

    /** The push text of the message that the app asked the disk's forward of that file to send. */
    private static String push(String neid) {
        return server.forwards.get(neid).get("push").getAsString();
    }

    private static List<TransmissionInfo> done() {
        try {
            return TransmissionDao.INSTANCE.doneList();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<TransmissionInfo> done(String neid) {
        return done().stream().filter(row -> neid.equals(row.getFile().getNeid())).collect(Collectors.toList());
    }

    private static int count(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
