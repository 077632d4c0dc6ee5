/*
 * Wraps URLEncoder and URLDecoder with UTF-8 and turns the checked exception into an unchecked
 * one.
 */
package com.melletix.k9.mail.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 URL encoding for the user info of store URIs.
 */
public final class UrlEncodingHelper {
    private UrlEncodingHelper() {
    }

    /**
     * This uses form encoding, so a space becomes "+" and "@" becomes "%40".
     */
    public static String encodeUtf8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only rethrows unchecked in case the name
            // were ever refused.
            throw new IllegalStateException(e);
        }
    }

    public static String decodeUtf8(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
