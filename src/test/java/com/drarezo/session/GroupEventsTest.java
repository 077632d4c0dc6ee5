/*
 * Has Bob add Carol to a group that Alice is in, then checks that the group's session row shows
 * under its name and that its chat shows the notice. Each wait lays the list out again on every
 * poll, so that rows made for newly arrived data exist before they are searched.
 */
package com.drarezo.session;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.V5SessionFragment;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.im.ImServer;

/** A group's events as a member meets them: the session row under the group's name, the notice in its chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupEventsTest {

    @Test
    public void aMemberAddedShowsItsNoticeInTheChatOfTheGroupsRow() {
        ImServer im = AppEnv.servers().im;
        // The team id that the server returns is the group's session id, and the member change
        // below goes to it.
        String sid = im.createTeam("alice", "Seedlings", List.of("bob")).get("team_id").getAsString();
        MainActivity main = AppEnv.login("alice", "alice-pw");
        V5SessionFragment sessions = SessionListTest.find(main.getSupportFragmentManager().getFragments());
        im.addMembers("bob", sid, List.of("carol"));

        RecyclerView list = sessions.binding.recyclerView;
        // GroupSteps.laidOut measures and lays out the list on each poll; otherwise the
        // RecyclerView may not have made the row yet.
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(list), "Seedlings") != null);
        TextView title = GroupSteps.showing(list, "Seedlings");
        // Makes sure that the name was found in the row's title, not in another text of the list.
        assertEquals(R.id.message_item_title, title.getId());
        AppEnv.tap(((V5SessionAdapterHolder) list.findContainingViewHolder(title)).getItemLayout());
        V5ChatActivity chat = AppEnv.next(V5ChatActivity.class);
        // The expected notice comes from the app's own format string, filled with Carol's display
        // name.
        String added = chat.getString(R.string.group_member_added, "Carol");
        AppEnv.await(() -> GroupSteps.showing(GroupSteps.laidOut(chat.findViewById(R.id.chat_list_view)), added) != null);
    }
}
