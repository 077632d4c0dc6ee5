package com.melletix.k9.mail.internet;

import android.text.TextUtils;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;

import java.net.URLConnection;
import java.util.Locale;

/**
 * Helpers for MIME header values and content types.
 */
public class MimeUtility {
    public static final String DEFAULT_ATTACHMENT_MIME_TYPE = "application/octet-stream";

    /**
     * Joins folded header lines: a line break followed by white space becomes that white space.
     */
    public static String unfold(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("\r?\n(?=[ \t])", "");
    }

    public static String unfoldAndDecode(String s) {
        if (s == null) {
            return null;
        }
        return DecoderUtil.decodeEncodedWords(unfold(s), DecodeMonitor.SILENT);
    }

    /**
     * The value of one parameter of a header such as Content-Type, unquoted and decoded; with a
     * null name, the value before the first parameter. Null when the parameter is absent.
     */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        String unfolded = unfold(header);
        String[] parts = splitParameters(unfolded);
        if (name == null) {
            return parts[0].trim();
        }
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return DecoderUtil.decodeEncodedWords(value, DecodeMonitor.SILENT);
            }
        }
        return null;
    }

    private static String[] splitParameters(String header) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == ';' && !quoted) {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Matches a MIME type against a pattern such as "text/*" or "image/png", ignoring case.
     */
    public static boolean mimeTypeMatches(String mimeType, String matchAgainst) {
        if (mimeType == null || matchAgainst == null) {
            return false;
        }
        String regex = matchAgainst.replaceAll("\\*", "\\.\\*");
        return mimeType.toLowerCase(Locale.US).matches(regex.toLowerCase(Locale.US));
    }

    public static String getMimeTypeByExtension(String filename) {
        String type = filename == null ? null : URLConnection.guessContentTypeFromName(filename);
        if (TextUtils.isEmpty(type)) {
            return DEFAULT_ATTACHMENT_MIME_TYPE;
        }
        return type;
    }

    /**
     * The transfer encoding a part of this type is written in.
     */
    public static String getEncodingforType(String type) {
        if (type != null && mimeTypeMatches(type, "text/*")) {
            return "quoted-printable";
        } else if (type != null && (mimeTypeMatches(type, "message/*") || mimeTypeMatches(type, "multipart/*"))) {
            return "8bit";
        }
        return "base64";
    }
}
