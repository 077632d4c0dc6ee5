/*
 * Turns a throwable's full stack trace into one string, for appending to log messages.
 */
package com.melletix.k9.mail.store.exchange;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class ExchangeUtils {
    public ExchangeUtils() {
    }

    public static String processException(Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        // Closing flushes the print stream into the buffer before it is read.
        ps.close();
        return baos.toString();
    }
}
