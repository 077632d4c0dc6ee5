/*
 * A request payload filled only through setters; its SerializedName keys give the wire names, so
 * fromApp is sent as fApp and teamTag as timetag while the Java field names stay free.
 */
package payload;

import com.google.gson.annotations.SerializedName;

/**
 * Data of get_team_memberinfo: the asking user's own member info in a team.
 */
public class TeamMemberInfoData {
    @SerializedName("fApp")
    private String fromApp;
    @SerializedName("from")
    private String from;
    @SerializedName("id")
    private String teamId;
    @SerializedName("timetag")
    private String teamTag;

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamTag(String teamTag) {
        this.teamTag = teamTag;
    }
}
