package com.drarezo.im.api.type;

/**
 * Result codes of a file data pull answer.
 */
public final class PullFileDataResultCode {
    public static final int SUCCESS = 0;

    private PullFileDataResultCode() {
    }
}
