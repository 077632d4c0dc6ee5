/*
 * Holds a numeric code and message, printable as one string.
 */
package com.melletix.k9.mail.store.exchange.model;

public class ExResult {
    public int code;
    public String msg;

    public String toPrintString() {
        return "[" + code + "]" + msg;
    }

}
