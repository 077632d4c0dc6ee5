package com.drarezo.util;

/**
 * Escapes the LIKE wildcards of a value for a pattern written with ESCAPE '/'.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    public static String sqliteEscape(String keyWord) {
        if (keyWord == null) return "";
        return keyWord.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }
}
