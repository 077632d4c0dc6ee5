package util;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;

/**
 * Protocol buffer messages as one line of text, for the log.
 */
public final class ProtoFormat {

    private ProtoFormat() {
    }

    public static String format(MessageOrBuilder message) {
        return message == null ? "null" : TextFormat.printer().shortDebugString(message);
    }
}
