package com.drarezo.mail.mailstore;

/**
 * The outcome of decrypting or verifying a part, shown with the message.
 */
public class CryptoResultAnnotation {
}
