package com.melletix.k9.mail;

/**
 * Message flags. The X_ flags are local only and never reach a server.
 */
public enum Flag {
    SEEN,
    FLAGGED,
    DELETED,
    ANSWERED,
    FORWARDED,
    X_DOWNLOADED_FULL,
    X_DOWNLOADED_PARTIAL
}
