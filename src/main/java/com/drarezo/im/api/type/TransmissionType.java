package com.drarezo.im.api.type;

/**
 * The first byte of every IM socket frame: what the frame carries.
 */
public enum TransmissionType {
    HEARTBEAT_REQ((byte) 1),
    HEARTBEAT_RSP((byte) 2),
    NEGOTIATE_REQ((byte) 3),
    NEGOTIATE_RSP((byte) 4),
    PB((byte) 5),
    JSON((byte) 6),
    JSON_ENCRYPT((byte) 7);

    private final byte value;

    TransmissionType(byte value) {
        this.value = value;
    }

    public byte getByte() {
        return value;
    }

    /**
     * Null for a byte that starts no known frame.
     */
    public static TransmissionType valueOf(byte value) {
        for (TransmissionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
