package com.branoro.type;

/**
 * The state of a chat video's file.
 */
public enum VideoStateType {
    EXIST,
    DOWNLOAD,
    FILE_NO_PERMISSION,
    OUT_OF_DATE,
    NO_EXIST
}
