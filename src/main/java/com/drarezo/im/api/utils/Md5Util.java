/*
 * Computes MD5 digests of text or bytes and returns each as 32 lower-case hex characters.
 */
package com.drarezo.im.api.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public final class Md5Util {

    private Md5Util() {
    }

    public static String getMd5(String text) {
        // Text is hashed as its UTF-8 bytes.
        return getMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMd5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff gives a value from 0 to 255, so each byte prints as exactly
                // two hex digits; for example, -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }
}
