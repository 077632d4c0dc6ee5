/*
 * Static helpers for MPEG transport streams, which use 188-byte packets that each begin with sync
 * byte 0x47 (71).
 */
package ts.extractor;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class TsUtil {

    /**
     * Returns the index of the first sync byte in [startPos, limitPos), or limitPos if there is
     * none.
     */
    public static int findSyncByte(byte[] data, int startPos, int limitPos) {
        int i = startPos;
        while (i < limitPos && data[i] != 71) {
            i++;
        }
        return i;
    }

    /**
     * Checks the nine packet-aligned positions from offset - 4*188 to offset + 4*188. It returns
     * true once five of them in a row are in range and hold 0x47, and any miss resets the run.
     * With offset 0 and startPos 0, the four negative positions fail, so bytes 0, 188, 376, 564
     * and 752 must all match.
     */
    public static boolean hasSyncBytePattern(byte[] data, int startPos, int limitPos, int offset) {
        int startCount = 0;
        for (int i = -4; i <= 4; i++) {
            int position = (i * 188) + offset;
            if (position < startPos || position >= limitPos || data[position] != 71) {
                startCount = 0;
            } else {
                int startCount2 = startCount + 1;
                if (startCount2 == 5) {
                    return true;
                }
                startCount = startCount2;
            }
        }
        return false;
    }

    /**
     * Returns -9223372036854775807 (Long.MIN_VALUE + 1) when no PCR can be read. This happens if
     * the header cannot be read or its transport-error bit is set, or if the 13-bit PID differs
     * from pcrPid. It also happens if there is no adaptation field, if that field is shorter than
     * 7 bytes or has fewer than 7 bytes left, or if its PCR flag is clear.
     */
    public static long readPcrFromPacket(ParsableByteArray packetBuffer, int pcrPacketStartPosition, int pcrPid) {
        packetBuffer.setPosition(pcrPacketStartPosition);
        if (packetBuffer.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int tsPacketHeader = packetBuffer.readInt();
        if ((8388608 & tsPacketHeader) != 0 || ((2096896 & tsPacketHeader) >> 8) != pcrPid) {
            return -9223372036854775807L;
        }
        boolean pcrFlagSet = (tsPacketHeader & 32) != 0;
        if (!pcrFlagSet || packetBuffer.readUnsignedByte() < 7 || packetBuffer.bytesLeft() < 7 || (packetBuffer.readUnsignedByte() & 16) != 16) {
            return -9223372036854775807L;
        }
        byte[] pcrBytes = new byte[6];
        // All six PCR bytes are consumed, but parsePcr uses only the first five, which hold the
        // 33-bit base.
        packetBuffer.readBytes(pcrBytes, 0, pcrBytes.length);
        return parsePcr(pcrBytes);
    }

    public static long parsePcr(byte[] pcrTimeBytes) {
        // Builds the 33-bit PCR base from 4 full bytes plus the top bit of the fifth, ignoring the
        // extension. For example, bytes 00 00 00 01 80 give (1 << 1) | 1 = 3.
        return (((long) pcrTimeBytes[0]) & 255) << 25 | ((((long) pcrTimeBytes[1]) & 255) << 17) | ((((long) pcrTimeBytes[2]) & 255) << 9) | ((((long) pcrTimeBytes[3]) & 255) << 1) | ((((long) pcrTimeBytes[4]) & 255) >> 7);
    }
}
