/*
 * Builds the "syncDone" request for the "sync" service. The constructor stamps a fresh sequence
 * number and logs "prepare syncDone". The payload type SyncDoneData carries an update timestamp
 * and a cache timestamp, which Gson writes under timestamp and setCacheTimestamp.
 */
package com.drarezo.im.core.request;

import app.im.core.Logger;
import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

/**
 * Unlike its siblings, this class has no static build, so a payload must be attached with the
 * inherited setData after construction.
 */
public class SyncDoneReq extends BaseInfo<SyncDoneReq.SyncDoneData> {
    public static final String CID = "syncDone";
    public static final String SID = "sync";

    public SyncDoneReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
        Logger.getInstance().info("prepare syncDone");
    }


    /**
     * Both fields are boxed Long, so they can be null as well as 0.
     */
    public static class SyncDoneData {

        /**
         * 更新时间
         */
        @SerializedName("timestamp")
        public Long timestamp;

        /**
         * 需要设置的缓存时间
         */
        @SerializedName("setCacheTimestamp")
        public Long cacheTimestamp;

        public Long getCacheTimestamp() {
            return cacheTimestamp;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        /**
         * The parameter is named after the wire key setCacheTimestamp, but it fills the
         * cacheTimestamp field.
         */
        public void setCacheTimestamp(Long setCacheTimestamp) {
            cacheTimestamp = setCacheTimestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }
    }

}
