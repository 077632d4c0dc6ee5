/*
 * Builds the "user"/"delSession" request. Build wraps the given session ids in a SessionData
 * payload, and the constructor draws a fresh sequence number.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

import java.util.Arrays;
import java.util.List;

/**
 * 删除会话
 */

public class DelSessionReq extends BaseInfo<DelSessionReq.SessionData> {
    public static final String SID = "user";
    public static final String CID = "delSession";

    public DelSessionReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    public static DelSessionReq Build(String... sids){
        SessionData data = new SessionData();
        // Arrays.asList gives a fixed-size list backed by the argument array. Calling Build with
        // no ids sends an empty list.
        data.setSIds(Arrays.asList(sids));
        DelSessionReq req = new DelSessionReq();
        req.setData(data);
        return req;
    }


    public static class SessionData {
        /**
         * The "sId" key holds the whole list of ids, not a single id.
         */
        @SerializedName("sId")
        public List<String> sIds;

        public List<String> getSIds() {
            return sIds;
        }

        public void setSIds(List<String> sId) {
            this.sIds = sId;
        }
    }



}
