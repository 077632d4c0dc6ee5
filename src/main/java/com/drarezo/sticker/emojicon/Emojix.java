/*
 * Walks a view tree depth first and adds face images to the text of each non-empty TextView,
 * leaving EditTexts out. Views added after the call are not covered.
 */
package com.drarezo.sticker.emojicon;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Makes the text views of a screen draw the app's faces ("[smile]") as their images.
 */
public final class Emojix {

    private Emojix() {
    }

    public static void wrapView(View view) {
        // EditText is a TextView, so it has to be excluded by name.
        if (view instanceof TextView && !(view instanceof EditText)) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.length() > 0) {
                // Spannable text gets its spans in place. Other text is copied into a
                // SpannableString, which then has to be set back.
                Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
                EmojiconHandler.addEmojis(textView.getContext(), spannable, (int) textView.getTextSize());
                if (spannable != text) {
                    textView.setText(spannable);
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                wrapView(group.getChildAt(i));
            }
        }
    }
}
