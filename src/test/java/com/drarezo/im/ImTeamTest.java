/*
 * Checks what happens when a member is removed from a team. alice creates a team with bob and
 * carol through TeamManager, then removes bob. The test waits for the TeamListener's quit event
 * for bob. It then checks that the server's member list and the members stored on the device
 * agree.
 */
package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.DataFetchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.ImDbManager;
import app.im.core.TeamManager;

/**
 * A member removed from a team, with the event and the stored members (no screen of the app removes
 * members; a team's creation, added members and a new name are the group screens' tests).
 */
@RunWith(RobolectricTestRunner.class)
public class ImTeamTest {
    private ImTestEnv env;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        env = ImTestEnv.start();
        env.loginAndConnect("alice", "alice-pw");
        ImTestEnv.register(new TeamListener() {
            @Override
            public void quit(String teamId, String account, String teamName, String nickName) {
                // The event is recorded as text naming the account, so the test can wait for the
                // one it expects.
                events.add("left " + account);
            }
        });
    }

    /**
     * Keeps the members' order, so the comparison with the server's list is order-sensitive.
     */
    private static List<String> accounts(List<Member> members) {
        List<String> accounts = new ArrayList<>();
        for (Member member : members) {
            accounts.add(member.getAccount());
        }
        return accounts;
    }

    @Test
    public void aMemberRemovedLeavesTheTeamOnTheServerAndTheDevice() throws Exception {
        // The account, app key and name arrays are read by index, one entry per invited member.
        // alice is not in them.
        String teamId = TeamManager.getInstance().create(new String[]{"bob", "carol"}, new String[]{ImTestEnv.APP_KEY, ImTestEnv.APP_KEY},
                new String[]{"Bob", "Carol"}, "", "alice", "Project", 0, "").getTeam_id();
        // Three members: the two invited plus alice, counted from the server's copy.
        assertEquals(3, TeamManager.getInstance().getMembers(teamId, DataFetchType.REMOTE).size());

        assertTrue(TeamManager.getInstance().removeMembers(teamId, "alice", new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY}));
        ImTestEnv.await(() -> events.contains("left bob"));
        // The server keeps alice and carol in this order, and the device's query must return the
        // same order to match.
        assertEquals(List.of("alice", "carol"), env.im.memberAccounts(teamId));
        assertEquals(env.im.memberAccounts(teamId), accounts(ImDbManager.getImDb().getMemberHelper().queryMembersByTeamId(teamId)));
    }
}
