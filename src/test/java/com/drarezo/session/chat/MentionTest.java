package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.AppEnv;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.ChatSendTest;
import com.drarezo.session.GroupSteps;
import com.drarezo.session.SessionListTest;
import com.drarezo.session.fragment.V5SessionFragment;
import com.goertek.im.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.im.ImServer;

/**
 * A mention in a group's chat: "@" opens the chooser of the group's members, the two chosen go
 * into the text, each name closed by the mention's separator, and the text goes out with their
 * ids. A mention of the user above the chat's first page is shown by the chat's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionTest {

    @Test
    public void twoMembersChosenAfterTheAtSignAreMentionedInTheSentText() {
        ImServer im = AppEnv.servers().im;
        // Dave stays unchosen: choosing every other member mentions all.
        if (AppEnv.servers().accounts.user("dave") == null) {
            AppEnv.servers().accounts.addUser("dave", "1004", "Dave", "dave-pw");
        }
        im.createTeam("alice", "Plan Team", List.of("bob", "carol", "dave"));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5ChatActivity chat = GroupSteps.openGroupChat(main, "Plan Team");
        EditText edit = chat.findViewById(R.id.chat_bottom_edit);

        edit.append("@");
        ChooseActivity chooser = AppEnv.next(ChooseActivity.class);
        View members = chooser.findViewById(R.id.list_view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(members), "Bob") != null
                && GroupSteps.showing(GroupSteps.laidOut(members), "Carol") != null);
        // A member's row hides the swipe's Make admin and Remove beneath it.
        View bob = GroupSteps.showing(members, "Bob");
        while (!(bob instanceof SwipeLayout)) {
            bob = (View) bob.getParent();
        }
        Drawable surface = ((SwipeLayout) bob).getSurfaceView().getBackground();
        assertTrue(surface != null && surface.getOpacity() == PixelFormat.OPAQUE);
        GroupSteps.tap(members, "Bob");
        GroupSteps.tap(members, "Carol");
        AppEnv.tap(chooser, R.id.ok_btn);
        // The host hands the chooser's answer back to the chat.
        ShadowActivity answered = shadowOf(chooser);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                answered.getResultCode(), answered.getResultIntent());
        AppEnv.idle();
        edit.append("please check");
        AppEnv.tap(chat, R.id.chat_send_btn);

        AppEnv.await(() -> String.valueOf(last(im.sentBy("alice")).get("body")).contains("please check"));
        JsonObject sent = last(im.sentBy("alice"));
        assertEquals("@Bob\u2005 @Carol\u2005 please check", sent.get("body").getAsString());
        assertEquals("[\"bob\",\"carol\"]", sent.get("atIds").toString());
    }

    /** The chooser of the group's members: a search that no member's name holds says so. */
    @Test
    public void aMemberSearchThatFindsNoOneSaysSo() {
        AppEnv.servers().im.createTeam("alice", "Quiz Team", List.of("bob", "carol"));
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5ChatActivity chat = GroupSteps.openGroupChat(main, "Quiz Team");

        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).append("@");
        ChooseActivity chooser = AppEnv.next(ChooseActivity.class);
        View members = chooser.findViewById(R.id.list_view);
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(members), "Bob") != null);
        ((EditText) members.findViewById(R.id.search_view_edit)).setText("Zed");

        TextView tip = ((View) members.getParent()).findViewById(R.id.empty_text);
        AppEnv.await(() -> tip.isShown() && chooser.getString(R.string.p_search_no_result_tip).equals(tip.getText().toString()));
    }

    /**
     * A group's unread texts hold one that mentions the user above the chat's first page: the
     * chat's tip tells of it, and a tap on the tip scrolls to the mention, where the tip slides out.
     */
    @Test
    public void theMentionTipLeadsToAnUnreadMentionAboveTheFirstPage() {
        ImServer im = AppEnv.servers().im;
        String team = im.createTeam("bob", "Tip Team", List.of("alice", "carol")).get("team_id").getAsString();
        MainActivity main = AppEnv.login("alice", "alice-pw");
        for (int i = 1; i <= 40; i++) {
            if (i == 8) {
                im.sendMention("carol", team, "@Alice text 8", "alice");
            } else {
                im.sendText(i % 2 == 0 ? "carol" : "bob", team, "text " + i);
            }
        }
        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        AppEnv.await(() -> SessionListTest.row(sessions, team) != null
                && SessionListTest.row(sessions, team).getItemSubtitle().getText().toString().endsWith("text 40"));
        V5ChatActivity chat = SessionListTest.openChat(main, team);
        View tip = chat.findViewById(R.id.chat_tips_layout);

        AppEnv.await(tip::isShown);
        assertNull(ChatSendTest.cell(chat, "@Alice text 8"));
        AppEnv.tap(tip);
        AppEnv.await(() -> ChatSendTest.cell(chat, "@Alice text 8") != null && tip.getVisibility() == View.GONE);
    }

    private static JsonObject last(List<JsonObject> sent) {
        return sent.isEmpty() ? new JsonObject() : sent.get(sent.size() - 1);
    }
}
