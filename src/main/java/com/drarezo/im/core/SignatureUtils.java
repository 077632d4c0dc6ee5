/*
 * Builds pipe-separated strings. For example, signature("a1", "u1") returns "secret|a1|u1", and
 * join("x", "y") returns "x|y".
 */
package com.drarezo.im.core;

public class SignatureUtils {

    public static String signature(String appId, String suid) {
        return secretPrefix() + appId + separator() + suid;
    }

    public static final String join(String value1, String value2) {
        return value1 + separator() + value2;
    }

    public static String secretPrefix() {
        return "secret" + separator();
    }

    public static final String separator() {
        return "|";
    }
}
