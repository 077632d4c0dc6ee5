package com.drarezo.im.api.events;

import com.drarezo.im.api.model.IMMessage;

/**
 * The transfer failed. An automatic error carries the file server's code; a local one carries the
 * string resource that tells the user why.
 */
public class FileErrorEvent extends FileEvent {
    public final int code;
    public final boolean local;

    private FileErrorEvent(String taskId, IMMessage msg, int code, boolean local) {
        super(taskId, null, msg);
        this.code = code;
        this.local = local;
    }

    public int getCode() {
        return code;
    }

    public boolean isLocal() {
        return local;
    }

    public static class Builder {
        private String taskId;

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public FileErrorEvent buildAutoError(int errCode, IMMessage msg) {
            return new FileErrorEvent(taskId, msg, errCode, false);
        }

        public FileErrorEvent buildLocalError(int errStringResId, IMMessage msg, String taskId) {
            return new FileErrorEvent(taskId, msg, errStringResId, true);
        }
    }
}
