package app.mail.view;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Makes message text safe and whole HTML for display.
 */
public class HtmlUtils {
    private static final Pattern SCRIPT = Pattern.compile("(?is)<(script|iframe|object|embed)\\b.*?(</\\1\\s*>|/>)");
    private static final Pattern EVENT_ATTRIBUTE = Pattern.compile("(?i)\\s+on[a-z]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
    private static final Pattern JAVASCRIPT_URL = Pattern.compile("(?i)(href|src)\\s*=\\s*([\"']?)\\s*javascript:[^\"'>\\s]*\\2");

    /**
     * Plain text as HTML: special characters escaped, line breaks kept.
     */
    public static String normalizeText(String text) {
        return TextUtils.htmlEncode(text).replace("\r\n", "\n").replace("\n", "<br>");
    }

    /**
     * HTML without scripts, embedded frames, event handlers or javascript: links.
     */
    public static String sanitizeHtml(String html) {
        String result = SCRIPT.matcher(html).replaceAll("");
        result = EVENT_ATTRIBUTE.matcher(result).replaceAll("");
        return JAVASCRIPT_URL.matcher(result).replaceAll("$1=\"#\"");
    }

    /**
     * The pieces of a message's text as one HTML document, made safe.
     */
    public static String formatPlainText(CharSequence text) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
                + sanitizeHtml(text.toString()) + "</body></html>";
    }
}
