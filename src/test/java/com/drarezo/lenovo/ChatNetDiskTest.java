/*
 * Each test logs in, has the IM server deliver a message or opens a chat, then drives the file
 * center page through PageScript calls into its ImPlugin. Saving happens asynchronously, so the
 * first three tests poll the disk server's maps until a file of the expected name appears. They
 * then check its bytes, the space that owns it (the user's id or the team's id) and, for an online
 * document, its document key. The last test has the page send a share link and checks the drawn
 * cell. saveFromTheFileCenter and saved are the shared steps of the saving tests: one opens the
 * page and asks it to save, the other finds the result by name.
 */
package com.drarezo.lenovo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.branoro.bean.UserAppAccess;
import com.drarezo.AppEnv;
import com.drarezo.MdmHelper;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatMessageMenuTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.chat.ChatAddFragment;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.TimeUtil;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.goertek.im.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.StandIns;
import stubs.files.NetDiskServer;
import stubs.im.ImServer;

/**
 * The cloud disk from a chat's file center: a file that Bob sent, saved to the user's own disk; an
 * online document sent to a group, saved to the group's disk; a group's file saved to the group's
 * disk from its menu; a disk file's share link, sent to the chat and drawn there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNetDiskTest {
    /**
     * The disk server's names, files, spaces and documents maps are all keyed by the neid that
     * saved looks up.
     */
    private final StandIns servers = AppEnv.servers();
    private final NetDiskServer disk = servers.netDisk;

    @Test
    public void aChatFileSavedFromTheFileCenterGoesToTheUsersDisk() throws Exception {
        // The company lets its users send files (the chat's file entry), as the start gives.
        MainActivity main = AppEnv.loginAs("dana", "3405", "Dana", "dana-pw");
        // The file entry that saveFromTheFileCenter taps is awaited on here, so the message is
        // sent only once access is reported.
        AppEnv.await(UserAppAccess::hasFileAccess);
        byte[] minutes = "Minutes of the planning meeting".getBytes(UTF_8);
        JsonObject body = ChatSteps.fileBody("minutes.txt", minutes);
        // The body goes as a JsonPrimitive of its JSON text, so the message carries it as a
        // string, not as a nested object.
        JsonObject message = servers.im.send("bob", "dana", 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(), new JsonPrimitive(body.toString()));

        // The uType "1" makes the page save to the user's own space, which the spaces check below
        // confirms as "dana".
        saveFromTheFileCenter(SessionListTest.openChat(main, ImServer.p2pSid("bob", "dana")), message, "1");

        // The save completes off the test's thread; saved returns null until the name shows in
        // disk.names.
        AppEnv.await(() -> saved("minutes.txt") != null);
        String neid = saved("minutes.txt");
        assertArrayEquals(minutes, disk.files.get(neid));
        assertEquals("dana", disk.spaces.get(neid));
    }

    @Test
    public void anOnlineDocumentSavedFromTheGroupsFileCenterGoesToTheGroupsDisk() throws Exception {
        MainActivity main = AppEnv.loginAs("erin", "3406", "Erin", "erin-pw");
        AppEnv.await(UserAppAccess::hasFileAccess);
        String teamId = servers.im.createTeam("bob", "Roadmap Team", List.of("erin")).get("team_id").getAsString();
        byte[] roadmap = "Roadmap for the year".getBytes(UTF_8);
        // The disk server holds the document's bytes under its key, and the saved file is checked
        // against these bytes.
        servers.api.documents.put("wps-roadmap", roadmap);
        JsonObject body = new JsonObject();
        // fileWpsId and fileKey carry the same key as the entry put above.
        body.addProperty("fileWpsId", "wps-roadmap");
        body.addProperty("fileKey", "wps-roadmap");
        body.addProperty("fileName", "roadmap.docx");
        body.addProperty("fileSize", roadmap.length);
        body.addProperty("createTime", System.currentTimeMillis());
        JsonObject message = servers.im.send("bob", teamId, 1, MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.getValue(),
                new JsonPrimitive(body.toString()));

        // The uType "3" saves to the group's space, so the owner checked below is the team id
        // rather than Erin.
        saveFromTheFileCenter(SessionListTest.openChat(main, teamId), message, "3");

        AppEnv.await(() -> saved("roadmap.docx") != null);
        String neid = saved("roadmap.docx");
        assertArrayEquals(roadmap, disk.files.get(neid));
        assertEquals(teamId, disk.spaces.get(neid));
        // The disk records which online document each saved neid came from.
        assertEquals("wps-roadmap", disk.documents.get(neid));
    }

    @Test
    public void aGroupsFileSavedFromItsMenuGoesToTheGroupsDisk() throws Exception {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(UserAppAccess::hasMxImShareFile);
        String teamId = servers.im.createTeam("bob", "Budget Team", List.of("alice")).get("team_id").getAsString();
        byte[] budget = "Budget of the quarter".getBytes(UTF_8);
        JsonObject body = ChatSteps.fileBody("group-budget.txt", budget);
        servers.im.send("bob", teamId, 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(), new JsonPrimitive(body.toString()));

        // Picks the group-share item from the menu of the message shown as "group-budget.txt"; no
        // file center page is involved.
        ChatMessageMenuTest.pick(SessionListTest.openChat(main, teamId), "group-budget.txt", R.string.mc_file_center_turn_group_share);

        AppEnv.await(() -> saved("group-budget.txt") != null);
        assertArrayEquals(budget, disk.files.get(saved("group-budget.txt")));
        assertEquals(teamId, disk.spaces.get(saved("group-budget.txt")));
    }

    @Test
    public void aDiskLinkThatTheFileCenterSharesIsDrawnInTheChatWithItsSizeAndExpiry() throws Exception {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        // Both conditions must hold before the chat opens, since the allow-download line checked
        // at the end depends on them.
        AppEnv.await(() -> UserAppAccess.hasFileAccess() && MdmHelper.isDownloadLimited());
        V5ChatActivity chat = ChatSteps.openChatWithBob(main, "where is the plan?");
        ChatSteps.tap(chat, ChatAddFragment.FILE);
        McCordovaActivity center = AppEnv.next(McCordovaActivity.class);
        // Seven days ahead: 7 × 24 × 3,600,000 = 604,800,000 ms.
        long expiry = System.currentTimeMillis() + 7 * 24 * 3600_000L;
        JsonObject link = new JsonObject();
        link.addProperty("fileName", "plan.pdf");
        // The size is already a display string and is drawn unchanged, as the "2.0 MB" check
        // shows.
        link.addProperty("fileSize", "2.0 MB");
        link.addProperty("shareLink", disk.url() + "s/plan");
        link.addProperty("expiration", expiry);
        link.addProperty("isFolder", 0);
        link.addProperty("isDown", true);
        // The page's message is an org.json object whose body is the link's JSON text, sent from
        // Alice to Bob in their one-to-one session.
        JSONObject message = new JSONObject().put("sId", ImServer.p2pSid("alice", "bob")).put("fId", "alice").put("toId", "bob").put("type", 1)
                .put("subType", MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD.getValue()).put("body", link.toString());

        // The page sends the disk's share link to its chat.
        PageScript.exec(center, "ImPlugin", "sendMessageToChat",
                new JSONArray().put(new JSONObject().put("msgs", new JSONArray().put(message))).toString());
        // Bob's history gets the message only after the plugin sends it, so the test waits for a
        // cloud-link message whose body names the file.
        AppEnv.await(() -> servers.im.historyOf("bob").stream().anyMatch(sent -> sent.get("subType").getAsInt()
                == MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD.getValue() && sent.get("body").toString().contains("plan.pdf")));
        center.finish();

        View list = chat.findViewById(R.id.chat_list_view);
        // The expected expiry line is built the same way the cell formats it: the resource string
        // around the date from TimeUtil.formatDateYMD.
        String expires = chat.getString(R.string.netdisk_expiry_date, TimeUtil.formatDateYMD(expiry));
        // The list is laid out on each poll, so the new cell is found once the chat draws it.
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), expires) != null);
        assertEquals(View.VISIBLE, GroupSteps.showing(list, "2.0 MB").getVisibility());
        // The share lets it be downloaded, and the company lets its users take files out: the
        // line says so, as the size and expiry lines tell theirs.
        TextView allowed = list.findViewById(R.id.netdisk_lenovo_allow_download);
        assertEquals(View.VISIBLE, allowed.getVisibility());
        assertEquals("Can be downloaded", allowed.getText().toString());
    }

    /** The chat's file entry opens the file center, whose page saves the chat's message to the disk. */
    private static void saveFromTheFileCenter(V5ChatActivity chat, JsonObject message, String uType) throws Exception {
        // Opening the file entry starts the file center as the next McCordovaActivity, which the
        // page call below needs.
        ChatSteps.tap(chat, ChatAddFragment.FILE);
        McCordovaActivity center = AppEnv.next(McCordovaActivity.class);
        // The message is passed as its JSON text together with the uType that selects the target
        // space.
        PageScript.exec(center, "ImPlugin", "transformToNetDisk",
                new JSONArray().put(new JSONObject().put("msg", message.toString()).put("uType", uType)).toString());
    }

    /** The neid of the disk's file of that name, or null. */
    private String saved(String name) {
        // A linear scan of the name map; if two files shared a name, the map's iteration order
        // would decide which neid is returned.
        return disk.names.entrySet().stream().filter(file -> file.getValue().equals(name)).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
