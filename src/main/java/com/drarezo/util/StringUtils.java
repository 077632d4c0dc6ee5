package com.drarezo.util;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * String helpers: strings looked up by resource name, keyword highlighting and ellipsizing.
 */
public final class StringUtils {

    private static final String ELLIPSIS = "\u2026";

    private StringUtils() {
    }

    /** The string resource of that name, or "" when the app has none. */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The text with each case-insensitive occurrence of keyword in the given colour resource. */
    public static CharSequence setKeywordColor(Context context, String text, String keyword, int colorRes) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) return spannable;
        int color = ContextCompat.getColor(context, colorRes);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        int index;
        while ((index = lowerText.indexOf(lowerKey, from)) != -1) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + keyword.length();
        }
        return spannable;
    }

    /**
     * A spanned text that ellipsizes at the end keeps its spans: once laid out, the text is cut
     * to what its lines show and ends with an ellipsis.
     */
    public static void setTextViewSpannableEllipsizeEnd(final TextView textView) {
        textView.post(() -> {
            Layout layout = textView.getLayout();
            CharSequence text = textView.getText();
            int maxLines = textView.getMaxLines();
            if (layout == null || maxLines <= 0 || layout.getLineCount() <= maxLines) return;
            int end = layout.getLineEnd(maxLines - 1);
            if (end <= 1 || end > text.length()) return;
            SpannableStringBuilder builder = new SpannableStringBuilder(text.subSequence(0, end - 1));
            builder.append(ELLIPSIS);
            textView.setText(builder);
        });
    }

    /** At most maxLength characters: a longer text is cut and ends with an ellipsis. */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || maxLength <= 0 || text.length() <= maxLength) return text;
        return text.substring(0, Math.max(0, maxLength - 1)) + ELLIPSIS;
    }
}
