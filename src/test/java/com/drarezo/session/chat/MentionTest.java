package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.AppEnv;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.GroupSteps;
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
 * ids.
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

    private static JsonObject last(List<JsonObject> sent) {
        return sent.isEmpty() ? new JsonObject() : sent.get(sent.size() - 1);
    }
}
