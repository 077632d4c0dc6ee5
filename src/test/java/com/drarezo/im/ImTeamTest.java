package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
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

/** A team created, its members added and removed, renamed, with the events and the stored data. */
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
            public void created(TeamInfo info) {
                events.add("created " + info.getName());
            }

            @Override
            public void membersAdded(List<String> accounts, String teamId, String teamName, List<String> appKeys, List<String> nickNames) {
                events.add("added " + accounts);
            }

            @Override
            public void quit(String teamId, String account, String teamName, String nickName) {
                events.add("left " + account);
            }

            @Override
            public void infoChange(TeamInfo info) {
                events.add("renamed " + info.getName());
            }
        });
    }

    private static List<String> accounts(List<Member> members) {
        List<String> accounts = new ArrayList<>();
        for (Member member : members) {
            accounts.add(member.getAccount());
        }
        return accounts;
    }

    @Test
    public void aTeamIsCreatedChangedAndKeptOnTheDevice() throws Exception {
        TeamInfo team = TeamManager.getInstance().create(new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY},
                new String[]{"Bob"}, "", "alice", "Project", 0, "");
        assertNotNull(team);
        String teamId = team.getTeam_id();
        ImTestEnv.await(() -> events.contains("created Project"));
        assertEquals("Project", ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId).getName());
        List<Member> members = TeamManager.getInstance().getMembers(teamId, DataFetchType.REMOTE);
        assertEquals(2, members.size());
        assertEquals(2, ImDbManager.getImDb().getMemberHelper().queryMembersByTeamId(teamId).size());

        TeamManager.getInstance().addMembersSync(teamId, "alice", new String[]{"carol"}, new String[]{ImTestEnv.APP_KEY}, new String[]{"Carol"}, "");
        ImTestEnv.await(() -> events.contains("added [carol]"));
        assertTrue(accounts(ImDbManager.getImDb().getMemberHelper().queryMembersByTeamId(teamId)).contains("carol"));

        assertTrue(TeamManager.getInstance().removeMembers(teamId, "alice", new String[]{"bob"}, new String[]{ImTestEnv.APP_KEY}));
        ImTestEnv.await(() -> events.contains("left bob"));
        assertEquals(env.im.memberAccounts(teamId), accounts(ImDbManager.getImDb().getMemberHelper().queryMembersByTeamId(teamId)));

        TeamInfo renamed = ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId);
        renamed.setName("Project X");
        TeamManager.getInstance().updateTeamInfo(renamed, "alice");
        ImTestEnv.await(() -> events.contains("renamed Project X"));
        assertEquals("Project X", ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId).getName());
        assertEquals("Project X", env.im.team(teamId).get("name").getAsString());
    }
}
