package app.im.response;

import com.drarezo.im.api.model.TeamInfo;

/**
 * Answer of apply_private_group: the team joined.
 */
public class ApplyPrivateResult {
    private TeamInfo team;

    public TeamInfo getTeam() {
        return team;
    }
}
