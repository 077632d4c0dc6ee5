/*
 * Tests the two online-document flows in a one-to-one chat with Bob, with the stub servers from
 * AppEnv.servers() standing in for the backend. The first test logs in a new user and sends a file
 * message. It opens the chat from the session list's adapter, long-presses the file bubble and
 * picks forward, then the second way in the sheet. It hands the chooser a selected user directly
 * and confirms; it then reads what the api stub received. The second test plants a document on the
 * api stub and sends a message that refers to it by id. It taps the card's left button and
 * inspects the extra that the opened page reads through its plugin.
 */
package com.drarezo.session;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.UserAppAccess;
import com.branoro.model.OrganizationUser;
import com.drarezo.AppEnv;
import com.drarezo.session.chat.ChatSteps;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.drarezo.web.McCordovaActivity;
import com.drarezo.web.PageScript;
import com.goertek.im.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.im.core.SidTypeResolver;
import stubs.StandIns;
import stubs.files.OnlineEditServer;
import stubs.im.ImServer;

/**
 * A document received in a chat, forwarded from its menu as an online document: the online
 * document service (the api setting) takes it for the chat chosen in the chooser; an online
 * document received in a chat opens in the file center for editing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOnlineDocumentTest {

    @Test
    public void aDocumentForwardedAsAnOnlineDocumentGoesToTheChosenChat() {
        StandIns servers = AppEnv.servers();
        // A new user, whom the start lets edit documents online.
        MainActivity main = AppEnv.loginAs("olive", "3403", "Olive", "olive-pw");
        // Waits until the account's online-edit access is loaded before any message arrives or the
        // chat is used.
        AppEnv.await(UserAppAccess::hasMxImOnlineEdit);
        // These bytes are compared at the end with what the api stub stored under the file's key.
        byte[] plan = "Plan for the quarter".getBytes(UTF_8);
        JsonObject body = ChatSteps.fileBody("plan.docx", plan);
        // The key is what ties the upload and the later send request to this one file.
        String key = body.get("fileKey").getAsString();
        // The body is passed as a JSON string primitive, not an object, so the app has to parse it
        // as text.
        servers.im.send("bob", "olive", 1, MessageType.SubType.MESSAGE_CHAT_FILE.getValue(), new JsonPrimitive(body.toString()));

        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        // The sid is built from Bob and the logged-in uid, the way the app itself derives it, so
        // it matches the session list's entry.
        String sid = SidTypeResolver.sidManager().getChatSid("bob", MucSdk.uid());
        AppEnv.await(() -> sessions.adapter.getList().stream().anyMatch(session -> sid.equals(session.getSid())));
        // get() cannot fail here, because the wait above ensured a session with that sid is in the
        // list.
        sessions.openSession(sessions.adapter.getList().stream().filter(session -> sid.equals(session.getSid())).findFirst().get());
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        // The cell must be attached to the window, or the press below shows no popup.
        AppEnv.await(() -> ChatSendTest.cell(chat, "plan.docx") != null
                && ChatSendTest.cell(chat, "plan.docx").itemView.isAttachedToWindow());
        AppEnv.press(ChatSendTest.cell(chat, "plan.docx").bubbleLayout);
        // The popup just opened by the press is the message's menu.
        PopupWindow menu = shadowOf(chat.getApplication()).getLatestPopupWindow();
        AppEnv.tap(ChatSendTest.option(menu.getContentView(), chat.getString(R.string.mc_chat_pop_menu_transfer)));
        // Idling lets the forward sheet's dialog appear before it is looked up.
        AppEnv.idle();
        // The sheet's second way: as an online document.
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        // The holder at position 1 exists only once the sheet's list is laid out, which the idle
        // above allows.
        AppEnv.tap(ways.findViewHolderForAdapterPosition(1).itemView);

        ChooseActivity choose = AppEnv.next(ChooseActivity.class);
        // The chooser's lists load 400 ms after they show (McChooseFragment.getDelay).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Carol, as the chooser's list gives her.
        OrganizationUser carol = new OrganizationUser();
        carol.setUid("carol");
        carol.setCn("Carol");
        carol.setAppkey(StandIns.APP_KEY);
        choose.setResult(new UserSelectedItem(carol));
        // Confirming the dialog is what sends the document to the chosen user.
        AppEnv.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        OnlineEditServer documents = servers.api;
        // A matching request must carry both the file's key and Carol as "toId"; other requests do
        // not count.
        AppEnv.await(() -> documents.sent.stream().anyMatch(sent -> sent.contains(key) && sent.contains("\"toId\":\"carol\"")));
        // The stored bytes must equal the original, so the document reached the service unchanged.
        assertArrayEquals(plan, documents.documents.get(key));
    }

    @Test
    public void anOnlineDocumentInTheChatOpensInTheFileCenterForEditing() throws Exception {
        StandIns servers = AppEnv.servers();
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.await(UserAppAccess::hasMxImOnlineEdit);
        // The document is stored under the same id the message refers to, so the file center can
        // find it.
        servers.api.documents.put("wps-agenda", "Agenda".getBytes(UTF_8));
        JsonObject body = new JsonObject();
        body.addProperty("fileWpsId", "wps-agenda");
        body.addProperty("fileKey", "wps-agenda");
        body.addProperty("fileName", "agenda.docx");
        // 6 is the byte length of "Agenda" in UTF-8, matching the stored document.
        body.addProperty("fileSize", 6);
        body.addProperty("createTime", System.currentTimeMillis());
        servers.im.send("bob", "alice", 1, MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.getValue(), new JsonPrimitive(body.toString()));
        // The chat is opened by the stub's peer-to-peer id for Alice and Bob.
        V5ChatActivity chat = SessionListTest.openChat(main, ImServer.p2pSid("alice", "bob"));
        AppEnv.await(() -> ChatSendTest.cell(chat, "agenda.docx") != null
                && ChatSendTest.cell(chat, "agenda.docx").itemView.isAttachedToWindow());

        V5ChatCellHolder.OnLineWpsHolder card = ChatSendTest.cell(chat, "agenda.docx").asOnLineWpsHolder();
        // The card's icon, name, size and left button go through ChatSteps.assertApart before the
        // tap.
        ChatSteps.assertApart(card.icon, card.name, card.size, card.mcLeftButton);
        AppEnv.tap(card.mcLeftButton);

        McCordovaActivity center = AppEnv.next(McCordovaActivity.class);
        // The extra is read through the page plugin's getExtra for "im.group.files". It must route
        // to "online-file" with "isEditWps" true and name the document's id.
        String extra = PageScript.exec(center, "MideaCommonPlugin", "getExtra", "[\"im.group.files\"]");
        assertTrue(extra, extra.contains("\"to\":\"online-file\"") && extra.contains("\"isEditWps\":true")
                && extra.contains("wps-agenda"));
    }
}
