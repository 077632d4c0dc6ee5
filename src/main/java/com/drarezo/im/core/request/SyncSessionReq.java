/*
 * Carries a client's sync cursors (the last session sequence and the last sync sequence, both
 * longs) plus a flag for secret-chat support.
 */
package com.drarezo.im.core.request;

import java.io.Serializable;

public class SyncSessionReq implements Serializable{

    private long lastSessionSq;
    private long lastSyncSq;
    /**
     * Has a setter but no getter, so only field-level access such as serialization reads it.
     */
    private boolean supportSecretChat;

    public long getLastSessionSq() {
        return lastSessionSq;
    }

    public long getLastSyncSq() {
        return lastSyncSq;
    }

    public void setLastSessionSq(long lastSessionSq) {
        this.lastSessionSq = lastSessionSq;
    }

    public void setLastSyncSq(long lastSyncSq) {
        this.lastSyncSq = lastSyncSq;
    }

    public void setSupportSecretChat(boolean supportSecretChat) {
        this.supportSecretChat = supportSecretChat;
    }
}
