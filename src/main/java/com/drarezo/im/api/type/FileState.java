package com.drarezo.im.api.type;

/**
 * State of a file transfer as the file screens show it.
 */
public enum FileState {
    NONE,
    WAITING,
    PROCESS,
    DONE,
    ERROR,
    ERROR_EXPIRE,
    ERROR_BUCKET,
}
