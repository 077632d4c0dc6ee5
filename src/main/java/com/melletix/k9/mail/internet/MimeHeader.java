package com.melletix.k9.mail.internet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The header fields of a message or part, in order; names match without regard to case.
 */
public class MimeHeader {
    /**
     * What a composed message answers, carried in its "Reply_Type" header.
     */
    public enum ReplyType {
        DRAFT, FORWARD, REPLY, REPLY_ALL
    }

    private final List<String[]> fields = new ArrayList<>();

    public void clear() {
        fields.clear();
    }

    public String getFirstHeader(String name) {
        for (String[] field : fields) {
            if (field[0].equalsIgnoreCase(name)) {
                return field[1];
            }
        }
        return null;
    }

    public void addHeader(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public void setHeader(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        removeHeader(name);
        addHeader(name, value);
    }

    public String[] getHeader(String name) {
        List<String> values = new ArrayList<>();
        for (String[] field : fields) {
            if (field[0].equalsIgnoreCase(name)) {
                values.add(field[1]);
            }
        }
        return values.toArray(new String[0]);
    }

    public void removeHeader(String name) {
        Iterator<String[]> it = fields.iterator();
        while (it.hasNext()) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    /**
     * Writes "Name: value" lines ending in CRLF; fields with no value are left out.
     */
    public void writeTo(OutputStream out) throws IOException {
        for (String[] field : fields) {
            if (field[1] != null) {
                out.write((field[0] + ": " + field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
