package app.im.request;

import com.google.gson.annotations.SerializedName;

/**
 * Data of search_own_teams: the teams a user owns or manages whose name holds the keyword.
 */
public class SearchOwnTeamsReq {
    @SerializedName("from")
    private String from;
    @SerializedName("appKey")
    private String appKey;
    @SerializedName("keyword")
    private String keyword;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
