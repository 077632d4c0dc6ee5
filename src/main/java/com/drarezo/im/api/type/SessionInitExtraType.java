package com.drarezo.im.api.type;

import com.drarezo.im.api.utils.ImTextUtils;

/**
 * Marks a session that was made on this device before any message of it was stored: its extra
 * holds one of these values instead of the server's JSON.
 */
public enum SessionInitExtraType {
    LOCAL_CREATE("local_create");

    private final String value;

    SessionInitExtraType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean inLocalExtra(String extra) {
        for (SessionInitExtraType type : values()) {
            if (ImTextUtils.equals(type.value, extra)) {
                return true;
            }
        }
        return false;
    }
}
