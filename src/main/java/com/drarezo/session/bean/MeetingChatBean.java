/*
 * Serializable value object carrying a meeting chat's contact type, meeting id and status through
 * plain getters and setters with no validation, so any int, and a null id, is stored as given.
 */
package com.drarezo.session.bean;

import com.drarezo.im.api.model.IMMessage;

import java.io.Serializable;

public class MeetingChatBean implements Serializable {

    /**
     * 聊天类型
     */
    private int contactType;
    /**
     * 会议号
     */
    private String meetingId;
    /**
     * 状态
     */
    private int status;

    public static IMMessage mockMessage() {
        MeetingChatBean bean = new MeetingChatBean();
        bean.setContactType(1);
        bean.setMeetingId("98289327132");
        bean.setStatus(1);

        return null;
    }

    public int getContactType() {
        return contactType;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stored without range checks; nothing here limits contact type or status to known codes.
     */
    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
