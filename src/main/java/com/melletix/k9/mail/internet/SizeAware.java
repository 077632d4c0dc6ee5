/*
 * A body that can report its size in bytes; TextBody implements it.
 */
package com.melletix.k9.mail.internet;

public interface SizeAware {
    long getSize();
}
