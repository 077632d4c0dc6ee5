package com.drarezo.imfile.utils;

public class ByteUtil {
    /**
     * Big-endian and unsigned: {0x01, 0x02} gives 258.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
