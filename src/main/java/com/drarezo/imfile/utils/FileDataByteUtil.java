/*
 * Builds the inner file frame: a two-byte big-endian sequence number, one command byte, then the
 * serialized protobuf message. The two overloads are identical except for which command enum
 * supplies the byte. MsgUtil wraps this frame in the outer packet.
 */
package com.drarezo.imfile.utils;

import com.google.protobuf.MessageLite;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.FileCmdV5Type;

public class FileDataByteUtil {
    public static byte[] toFileData(int sq, FileCmdV5Type cmd, MessageLite megLite) {
        try {
            int serializedSize = megLite.getSerializedSize();
            byte[] bytes = new byte[serializedSize + 3];
            // Only the low 16 bits of sq survive. For example, 0x1234 gives bytes 0x12, 0x34,
            // while 70000 (0x11170) gives 0x11, 0x70.
            bytes[0] = (byte) ((sq >> 8) & 0xFF);
            bytes[1] = (byte) (sq & 0xFF);
            bytes[2] = cmd.value();
            // Writes the protobuf directly into the array after the 3-byte header, limited to
            // exactly serializedSize bytes.
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(bytes, 3, serializedSize);
            megLite.writeTo(output);
            // Throws IllegalStateException if the message did not fill the reserved space exactly,
            // which catches a mismatch with getSerializedSize.
            output.checkNoSpaceLeft();
            return bytes;
        } catch (java.io.IOException ex) {
            throw new RuntimeException("Serializing to a byte array threw an IOException "
                    + "(should never happen).", ex);
        }
    }
    public static byte[] toFileData(int sq, FileCmdType cmd, MessageLite megLite) {
        try {
            int serializedSize = megLite.getSerializedSize();
            byte[] bytes = new byte[serializedSize + 3];
            bytes[0] = (byte) ((sq >> 8) & 0xFF);
            bytes[1] = (byte) (sq & 0xFF);
            bytes[2] = cmd.value();
            com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(bytes, 3, serializedSize);
            megLite.writeTo(output);
            output.checkNoSpaceLeft();
            return bytes;
        } catch (java.io.IOException ex) {
            throw new RuntimeException("Serializing to a byte array threw an IOException "
                    + "(should never happen).", ex);
        }
    }
}
