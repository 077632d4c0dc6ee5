package com.drarezo.util;

import java.util.regex.Pattern;

/**
 * Checks text against common patterns.
 */
public final class RegexUtils {

    private static final Pattern URL = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://[^\\s]*");

    private RegexUtils() {
    }

    /** A scheme such as http:// or https:// followed by no white space. */
    public static boolean isURL(CharSequence input) {
        return input != null && URL.matcher(input).matches();
    }
}
