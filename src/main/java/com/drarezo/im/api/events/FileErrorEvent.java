/*
 * Carries a failed transfer's code and where it came from. The Builder holds the task id, and each
 * build method tags the code with its Source. The code is an error number for AUTO and REMOTE but
 * a string resource id for LOCAL. The base event always gets a null fileStateInfo.
 */
package com.drarezo.im.api.events;

import com.drarezo.im.api.model.IMMessage;

/**
 * The transfer failed: the file socket's own error code (AUTO), the file server's (REMOTE), or a
 * string resource that tells the user what went wrong on this device (LOCAL).
 */
public class FileErrorEvent extends FileEvent {

    public enum Source {
        AUTO, REMOTE, LOCAL
    }

    public final int code;
    public final Source source;

    private FileErrorEvent(String taskId, IMMessage msg, int code, Source source) {
        super(taskId, null, msg);
        this.code = code;
        this.source = source;
    }

    public int getCode() {
        return code;
    }

    public Source getSource() {
        return source;
    }

    public static class Builder {
        /**
         * Null until taskId is called; it then goes into each event this builder makes, except
         * where an id is passed in.
         */
        private String taskId;

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public FileErrorEvent buildAutoError(int errCode, IMMessage msg) {
            return new FileErrorEvent(taskId, msg, errCode, Source.AUTO);
        }

        public FileErrorEvent buildRemoteError(int errCode, IMMessage msg) {
            return new FileErrorEvent(taskId, msg, errCode, Source.REMOTE);
        }

        public FileErrorEvent buildLocalError(int errStringResId, IMMessage msg) {
            return new FileErrorEvent(taskId, msg, errStringResId, Source.LOCAL);
        }

        /**
         * Uses the taskId argument and ignores the one set on the builder.
         */
        public FileErrorEvent buildLocalError(int errStringResId, IMMessage msg, String taskId) {
            return new FileErrorEvent(taskId, msg, errStringResId, Source.LOCAL);
        }
    }
}
