package com.melletix.k9.mail.filter;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Writes base64 in 76-character CRLF lines. close() ends the encoding (padding) but leaves the
 * underlying stream open, so a MIME part can be followed by more output.
 */
public class Base64OutputStream extends FilterOutputStream {
    public Base64OutputStream(final OutputStream out) {
        super(Base64.getMimeEncoder(76, new byte[]{'\r', '\n'}).wrap(new FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                out.flush();
            }
        }));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
