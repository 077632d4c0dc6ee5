/*
 * Session list filters, each carrying a fixed int value from 0 to 4.
 */
package com.drarezo.im.api.type;

/**
 * 过滤
 */
public enum SessionFilterType {
    ALL(0),//显示使用默认
    UNREAD(1),
    GROUP(2),
    SERVICE_NO(3),
    MIXIN_NO(4),
    ;
    public int value;
    SessionFilterType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
