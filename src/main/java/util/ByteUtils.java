package util;

/**
 * Reads numbers from the bytes of the file socket's frames.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** The unsigned big-endian number of the bytes, e.g. {0x01, 0x02} gives 258. */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
