package payload;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.Member;

/**
 * Data of updatememberinfo: a member's new info in a team.
 */
public class MemberUpdateData {
    @SerializedName("id")
    private String teamId;
    @SerializedName("member")
    private Member member;

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
