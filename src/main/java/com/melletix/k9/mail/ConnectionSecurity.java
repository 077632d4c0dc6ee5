/*
 * Transport security: none, a STARTTLS upgrade, or TLS from connect.
 */
package com.melletix.k9.mail;

public enum ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
