/*
 * Reads and writes protocol buffers messages without generated classes. read walks a message's
 * tags into a map by field number, keeping varints as Long and length-delimited values as raw
 * bytes, and the getters decode those bytes only when asked. Subclasses override create so that
 * parsing builds their own type, and override repeated to mark fields that gather into lists.
 * readDelimited and writeDelimitedTo frame each message with a varint length, so several messages
 * can follow one another in one stream.
 */
package com.branoro.model.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A protocol buffers message of the organisation package files: strings, integers and booleans
 * by field number, and repeated sub-messages. Files hold the messages length-delimited, one after
 * another.
 */
class PbMessage {
    /**
     * A TreeMap, so toByteArray writes fields in ascending field number whatever order they were
     * set in.
     */
    final Map<Integer, Object> values = new TreeMap<>();

    /**
     * Each list gets its own ArrayList, so adding to the copy leaves this message's list alone;
     * byte arrays and the other values are shared.
     */
    PbMessage copy(PbMessage to) {
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            to.values.put(e.getKey(), e.getValue() instanceof List ? new ArrayList<>((List<?>) e.getValue()) : e.getValue());
        }
        return to;
    }

    String string(int field) {
        Object v = values.get(field);
        // Decodes stored bytes as UTF-8 on each call; an absent field reads as the empty string,
        // and a String put there by a builder is returned as is.
        return v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : v == null ? "" : (String) v;
    }

    long number(int field) {
        Object v = values.get(field);
        return v == null ? 0L : (Long) v;
    }

    @SuppressWarnings("unchecked")
    <T extends PbMessage> List<T> messages(int field, PbMessage type) {
        List<Object> list = (List<Object>) values.get(field);
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                // Parses raw bytes with type.read on every call, so each call returns fresh
                // objects and nothing parsed is kept; items already stored as messages pass
                // through unchanged.
                result.add((T) (o instanceof byte[] ? type.read((byte[]) o) : o));
            }
        }
        return result;
    }

    void set(int field, Object value) {
        values.put(field, value);
    }

    @SuppressWarnings("unchecked")
    void add(int field, Object value) {
        List<Object> list = (List<Object>) values.get(field);
        if (list == null) {
            values.put(field, list = new ArrayList<>());
        }
        list.add(value);
    }

    /** A new, empty message of this type. */
    PbMessage create() {
        return new PbMessage();
    }

    /** Which fields hold repeated sub-messages. */
    boolean repeated(int field) {
        return false;
    }

    PbMessage read(byte[] bytes) {
        try {
            return read(CodedInputStream.newInstance(bytes));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    PbMessage read(CodedInputStream in) throws IOException {
        PbMessage m = create();
        int tag;
        // readTag returns 0 at the end of the input. A field that appears more than once and is
        // not repeated keeps only its last value.
        while ((tag = in.readTag()) != 0) {
            int field = WireFormat.getTagFieldNumber(tag);
            switch (WireFormat.getTagWireType(tag)) {
                case WireFormat.WIRETYPE_VARINT:
                    m.set(field, in.readInt64());
                    break;
                case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                    byte[] bytes = in.readByteArray();
                    if (repeated(field)) {
                        m.add(field, bytes);
                    } else {
                        m.set(field, bytes);
                    }
                    break;
                default:
                    // Fixed32, fixed64 and group fields are skipped, so they are lost and
                    // toByteArray will not write them back.
                    in.skipField(tag);
            }
        }
        return m;
    }

    /** The next message of the stream, or null at its end. */
    PbMessage readDelimited(InputStream input) throws IOException {
        int first = input.read();
        if (first == -1) {
            return null;
        }
        // The first byte was already read to detect the end, so readRawVarint32 receives it and
        // reads the rest of the length; for example, a length of 300 arrives as the bytes 0xAC
        // 0x02.
        int size = CodedInputStream.readRawVarint32(first, input);
        byte[] bytes = new byte[size];
        int read = 0;
        // InputStream.read may return fewer bytes than asked for, so this loops until the message
        // is complete.
        while (read < size) {
            int n = input.read(bytes, read, size - read);
            if (n == -1) {
                throw new IOException("truncated message");
            }
            read += n;
        }
        return read(bytes);
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            for (Object v : e.getValue() instanceof List ? (List<?>) e.getValue() : java.util.Collections.singletonList(e.getValue())) {
                if (v instanceof Long) {
                    out.writeInt64(e.getKey(), (Long) v);
                } else if (v instanceof String) {
                    out.writeString(e.getKey(), (String) v);
                } else if (v instanceof byte[]) {
                    out.writeByteArray(e.getKey(), (byte[]) v);
                } else {
                    // Any value that is not a Long, String or byte array is taken as a nested
                    // message and written as its own encoded bytes.
                    out.writeByteArray(e.getKey(), ((PbMessage) v).toByteArray());
                }
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    public void writeDelimitedTo(OutputStream output) throws IOException {
        byte[] bytes = toByteArray();
        CodedOutputStream out = CodedOutputStream.newInstance(output);
        out.writeUInt32NoTag(bytes.length);
        out.writeRawBytes(bytes);
        out.flush();
    }
}
