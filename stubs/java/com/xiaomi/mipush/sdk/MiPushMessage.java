/*
 * Stand-in for the Xiaomi MiPush SDK's MiPushMessage (served by no registry): a pushed message or
 * notification.
 */
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    private final int notifyId;
    private final String title;
    private final String content;
    private final String description;
    private final Map<String, String> extra;

    /**
     * Fields are fixed at construction here, whereas the MiPush class is filled in through
     * setters.
     */
    public MiPushMessage(int notifyId, String title, String content, String description, Map<String, String> extra) {
        this.notifyId = notifyId;
        this.title = title;
        this.content = content;
        this.description = description;
        this.extra = extra;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
