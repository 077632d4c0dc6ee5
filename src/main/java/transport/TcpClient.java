package transport;

import com.google.protobuf.MessageLite;
import com.drarezo.im.api.type.FileCmdType;

/**
 * The payload of a file-socket command: the sq in 2 bytes (high byte first), the command code,
 * then the protobuf message, as FileResponseHandler reads it back.
 */
public final class TcpClient {

    private TcpClient() {
    }

    public static byte[] encode(int sq, FileCmdType cmd, MessageLite message) {
        byte[] body = message.toByteArray();
        byte[] data = new byte[body.length + 3];
        data[0] = (byte) (sq >> 8 & 255);
        data[1] = (byte) (sq & 255);
        data[2] = cmd.value();
        System.arraycopy(body, 0, data, 3, body.length);
        return data;
    }
}
