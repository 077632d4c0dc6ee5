package com.drarezo.mail;

/**
 * A key for signing or encrypting mail, as the recipient view shows it.
 */
public class CryptoKey {
}
