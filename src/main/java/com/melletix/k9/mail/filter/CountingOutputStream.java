package com.melletix.k9.mail.filter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps what is written and counts it; toString() gives the bytes as UTF-8 text.
 */
public class CountingOutputStream extends ByteArrayOutputStream {
    public long getCount() {
        return size();
    }

    @Override
    public synchronized String toString() {
        return new String(toByteArray(), StandardCharsets.UTF_8);
    }
}
