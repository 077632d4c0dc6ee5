/*
 * Builds the "get_team_bulletin_list" request for the "team" service, stamped with a fresh
 * sequence number. build wraps a GetTeamBulletinData that names the sender, the team and the
 * sender's app key, and adds a page number and a page size. Gson writes the paging values under
 * the lowercase keys pageno and pagesize.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class GetTeamBulletinReq extends BaseInfo<GetTeamBulletinReq.GetTeamBulletinData> {
    public static final String CID = "get_team_bulletin_list";
    public static final String SID = "team";

    public GetTeamBulletinReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }


    /**
     * Returns a new request with the given payload. The payload is not validated, so paging values
     * pass through exactly as set.
     */
    public static GetTeamBulletinReq build(GetTeamBulletinData data) {
        GetTeamBulletinReq buildData = new GetTeamBulletinReq();
        buildData.setData(data);
        return buildData;
    }

    /**
     * pageNo and pageSize are primitive ints, so an unset page number or page size holds 0, never
     * null.
     */
    public static class GetTeamBulletinData {
        /**
         * 发送人
         */
        @SerializedName("from")
        public String sender;
        /**
         * 群组id
         */
        @SerializedName("id")
        public String teamId;
        /**
         * 页码
         */
        @SerializedName("pageno")
        public int pageNo;

        /**
         * 每页数量
         */
        @SerializedName("pagesize")
        public int pageSize;
        /**
         * 发送人appkey
         */
        @SerializedName("fApp")
        public String fromApp;

        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setSender(String from) {
            this.sender = from;
        }

        public void setTeamId(String id) {
            this.teamId = id;
        }

        /**
         * There is no range check: zero, negative or very large values are stored as given.
         */
        public void setPageNo(int pageno) {
            this.pageNo = pageno;
        }

        public void setPageSize(int pagesize) {
            this.pageSize = pagesize;
        }

        public void setFromApp(String fApp) {
            this.fromApp = fApp;
        }
    }
}
