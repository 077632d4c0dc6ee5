package app.im.util;

import com.drarezo.im.api.model.TeamInfo;

import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

import app.db.ImDbManager;

/**
 * When each team's member list last changed on the server (its member_updated_at), so that the
 * members stored on this device are used only while they are not older than that.
 */
public final class GroupMemberCache {

    private static final ConcurrentHashMap<String, Long> MEMBER_UPDATED = new ConcurrentHashMap<>();

    private GroupMemberCache() {
    }

    public static void updateMemberTime(String teamId, long memberUpdatedAt) {
        MEMBER_UPDATED.put(teamId, memberUpdatedAt);
    }

    /**
     * True when the stored team says its members were queried (queryMembersTimestamp) at or after
     * their last change on the server.
     */
    public static boolean hasLocalMembers(String teamId) throws SQLException {
        TeamInfo team = ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId);
        if (team == null || team.getQueryMembersTimestamp() <= 0) {
            return false;
        }
        Long updated = MEMBER_UPDATED.get(teamId);
        return team.getQueryMembersTimestamp() >= (updated != null ? updated : team.getMember_updated_at());
    }
}
