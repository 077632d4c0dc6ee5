package com.branoro.brcode.result;

/**
 * What a scanned code holds, as the scanner's handlers tell it apart.
 */
public enum ParsedResultType {
    /** Plain text. */
    TEXT,
    /** A web address (http, https, ftp). */
    URI,
    /** A link of the app's own "mc" scheme: an option and its parameters. */
    MIDEA,
    /** A JSON command of the app (target, action, param). */
    MIDEA_JSON,
    MIDEA_WALLET,
    MIDEA_CLOUD,
    MIDEA_KIT_QRCODE,
    /** A service account's JSON command (ServiceNumber). */
    MXP,
    SIGE_URL,
    SIGE_JSON,
    /** A contact card (vCard or MECARD), with the app's X-IDENTITY field when it has one. */
    MIDEA_ADDRESS_BOOK
}
