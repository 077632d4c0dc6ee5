package app.im.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of search_own_teams: ids of the teams the user owns and of those the user manages.
 */
public class OwnTeamsResult {
    @SerializedName("owner")
    private List<String> ownerTeamIds = new ArrayList<>();
    @SerializedName("manager")
    private List<String> managerTeamIds = new ArrayList<>();

    public List<String> getOwnerTeamIds() {
        return ownerTeamIds;
    }

    public List<String> getManagerTeamIds() {
        return managerTeamIds;
    }
}
