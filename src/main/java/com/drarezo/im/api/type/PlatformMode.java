package com.drarezo.im.api.type;

/**
 * Kind of client that runs the IM core.
 */
public enum PlatformMode {
    MOBILE,
    DESKTOP,
    SERVER,
}
