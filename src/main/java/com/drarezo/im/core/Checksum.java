package com.drarezo.im.core;

/**
 * The two check bytes that end each IM frame: CRC-16/MODBUS of the payload (initial value 0xFFFF,
 * reflected polynomial 0xA001), low byte first.
 */
public class Checksum {
    private int crc;

    public void reset() {
        crc = 0xFFFF;
    }

    public void update(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
    }

    public byte[] digest() {
        return new byte[]{(byte) (crc & 0xFF), (byte) (crc >>> 8)};
    }
}
