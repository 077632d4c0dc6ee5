/*
 * Plain serializable record of one bulletin, with a getter and setter per field and no validation.
 */
package com.drarezo.im.api.model;

import java.io.Serializable;

public class BulletinInfo implements Serializable {
    private String account;
    /**
     * The bulletin id is an int while team_id is a String, so callers that compare or key on ids
     * must keep the two forms apart.
     */
    private int bulletin_id;
    private String content;
    /**
     * Both timestamps are raw long values, with no unit or time-zone conversion in this class;
     * when unset they read as 0.
     */
    private long created_at;
    /**
     * status and tag are free strings; nothing here limits their values.
     */
    private String status;
    private String subject;
    private String tag;
    private String team_id;
    private long updated_at;

    public String getAccount() {
        return account;
    }

    public int getBulletin_id() {
        return bulletin_id;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getTag() {
        return tag;
    }

    public String getTeam_id() {
        return team_id;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBulletin_id(int bulletin_id) {
        this.bulletin_id = bulletin_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
