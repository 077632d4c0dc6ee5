/*
 * Upper-cases the lower-case hex MD5 from AlgorithmUtils without regard to locale; null input,
 * like a failed digest, gives "".
 */
package com.drarezo.util;

/**
 * Digests as upper-case hex.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encryptMD5ToString(String data) {
        return data == null ? "" : AlgorithmUtils.MD5.toMD5(data).toUpperCase(java.util.Locale.ROOT);
    }
}
