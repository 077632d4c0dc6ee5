package utils;

import android.text.Html;

public final class HtmlUtils {
    private HtmlUtils() {
    }

    /**
     * The text of an HTML body, white space collapsed.
     */
    public static String toPlainText(String html) {
        return Html.fromHtml(html).toString().replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }
}
