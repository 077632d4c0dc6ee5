package app.im.response;

import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * Answer of get_teams: the teams of the user.
 */
public class GroupListResult {
    private List<TeamInfo> teams;

    public List<TeamInfo> getTeams() {
        return teams;
    }
}
