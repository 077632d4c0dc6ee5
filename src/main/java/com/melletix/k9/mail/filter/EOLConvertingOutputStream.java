/*
 * Turns every lone CR or LF byte into CRLF one byte at a time, remembering the last byte so that a
 * CR followed by LF passes through unchanged.
 */
package com.melletix.k9.mail.filter;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns every lone CR or LF into CRLF, as MIME bodies need.
 */
public class EOLConvertingOutputStream extends FilterOutputStream {
    /**
     * Starts at 0, so an LF as the very first byte is treated as lone and gets a CR put before it.
     */
    private int lastChar;

    public EOLConvertingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        // Examples: "a\nb" becomes "a\r\nb", "a\rb" becomes "a\r\nb", and "\r\n" passes as is.
        if (b == '\n' && lastChar != '\r') {
            out.write('\r');
        } else if (b != '\n' && lastChar == '\r') {
            out.write('\n');
        }
        out.write(b);
        lastChar = b;
    }

    @Override
    public void flush() throws IOException {
        // A CR at the end would otherwise wait for the next byte, so flushing completes it with an
        // LF first.
        if (lastChar == '\r') {
            out.write('\n');
            lastChar = '\n';
        }
        out.flush();
    }
}
