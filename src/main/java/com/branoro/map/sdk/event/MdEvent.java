package com.branoro.map.sdk.event;

/**
 * Events of the app centre SDK.
 */
public class MdEvent {

    public enum Status {
        Success, Failed
    }

    /** The module list was refreshed from the server or the local database. */
    public static class RefreshModuleEvent {
    }

    /** The interface language changed. */
    public static class RefreshLanguageEvent {
    }

    /** A module was deleted from the device. */
    public static class ModuleDeleteEvent {
        private final boolean success;

        public ModuleDeleteEvent(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /** A gesture lock was trained. */
    public static class GestureTrainEvent {
        private final Status status;

        public GestureTrainEvent(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /**
     * Progress of the app's own update download: a percentage, -1 when the size is unknown or
     * wrong, Integer.MAX_VALUE when it completed, or the error it failed with.
     */
    public static class RefreshAppUpdateProgressEvent {
        private final int progress;
        private final String path;
        private final String md5;
        private final Throwable error;

        public RefreshAppUpdateProgressEvent(int progress, String path, String md5) {
            this.progress = progress;
            this.path = path;
            this.md5 = md5;
            this.error = null;
        }

        public RefreshAppUpdateProgressEvent(Throwable error) {
            this.progress = -1;
            this.path = null;
            this.md5 = null;
            this.error = error;
        }

        public int getProgress() {
            return progress;
        }

        public String getPath() {
            return path;
        }

        public String getMd5() {
            return md5;
        }

        public Throwable getError() {
            return error;
        }
    }
}
