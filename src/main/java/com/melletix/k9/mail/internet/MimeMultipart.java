/*
 * A multipart body: an ordered list of parts, a boundary string, and a MIME type that defaults to
 * multipart/mixed. writeTo puts a delimiter line before each part and ends with a closing
 * delimiter.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A body made of parts separated by a boundary.
 */
public class MimeMultipart implements Body {
    private final String boundary;
    /**
     * Only setSubType changes this, always to "multipart/" plus the given subtype; for example,
     * "alternative" gives "multipart/alternative".
     */
    private String mimeType = "multipart/mixed";
    private final List<MimeBodyPart> parts = new ArrayList<>();

    public MimeMultipart(String boundary) {
        this.boundary = boundary;
    }

    public String getBoundary() {
        return boundary;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setSubType(String subType) {
        this.mimeType = "multipart/" + subType;
    }

    public void addBodyPart(MimeBodyPart part) {
        parts.add(part);
    }

    /**
     * A read-only view, so parts can only be added through addBodyPart.
     */
    public List<MimeBodyPart> getBodyParts() {
        return Collections.unmodifiableList(parts);
    }

    public int getCount() {
        return parts.size();
    }

    public MimeBodyPart getBodyPart(int index) {
        return parts.get(index);
    }

    @Override
    public InputStream getInputStream() {
        // There is no raw stream for a multipart, so callers that read bodies as streams get null
        // here.
        return null;
    }

    @Override
    public void setEncoding(String encoding) throws MessagingException {
        // Only 7bit and 8bit are accepted, in any case. Any other value, null included, throws,
        // since a multipart cannot itself be base64 or quoted-printable encoded.
        if (!"7bit".equalsIgnoreCase(encoding) && !"8bit".equalsIgnoreCase(encoding)) {
            throw new MessagingException("Incompatible content-transfer-encoding for a multipart/* body");
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // With boundary "b" and two parts, this writes "--b\r\n", part one, "\r\n--b\r\n", part
        // two, then "\r\n--b--\r\n". With no parts, only the closing line is written.
        for (MimeBodyPart part : parts) {
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
            part.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
    }
}
