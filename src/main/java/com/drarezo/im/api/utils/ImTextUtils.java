package com.drarezo.im.api.utils;

/**
 * Text checks for the IM core that need no Android classes.
 */
public final class ImTextUtils {

    private ImTextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyAfterTrim(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Two nulls are equal; otherwise the characters are compared.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }

    public static boolean isDigitsOnly(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
