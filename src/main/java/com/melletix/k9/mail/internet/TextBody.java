/*
 * Keeps a string as a message body and writes it as UTF-8 in whatever transfer encoding was set
 * last. getInputStream and getSize work on the plain UTF-8 bytes, while only writeTo applies the
 * encoding; a null text gives no bytes in all three.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;

import org.apache.james.mime4j.codec.QuotedPrintableOutputStream;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.melletix.k9.mail.filter.Base64OutputStream;

/**
 * Text held in memory, written as UTF-8 in the part's transfer encoding.
 */
public class TextBody implements Body, SizeAware {
    private final String text;
    /**
     * Until setEncoding is called, writeTo sends the UTF-8 bytes unchanged.
     */
    private String encoding = MimeUtil.ENC_8BIT;

    public TextBody(String text) {
        this.text = text;
    }

    public String getRawText() {
        return text;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (text == null) {
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Each branch writes the same UTF-8 bytes; any encoding that is neither quoted-printable
        // nor base64, the default 8bit included, falls through to the plain write.
        if (MimeUtil.isQuotedPrintableEncoded(encoding)) {
            QuotedPrintableOutputStream qp = new QuotedPrintableOutputStream(out, false);
            qp.write(bytes);
            qp.flush();
        } else if (MimeUtil.isBase64Encoding(encoding)) {
            Base64OutputStream b64 = new Base64OutputStream(out);
            b64.write(bytes);
            b64.close();
        } else {
            out.write(bytes);
        }
    }

    @Override
    public long getSize() {
        // Counts the UTF-8 bytes before any transfer encoding, so "é" counts 2 however it is later
        // encoded.
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }
}
