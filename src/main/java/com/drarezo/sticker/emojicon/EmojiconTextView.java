/*
 * Runs non-empty text passed to setText through EmojiconHandler.addEmojis before the TextView
 * stores it.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws the app's faces ("[smile]") in its text as their images, at the text's
 * size.
 */
public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text has no codes to draw and skips the copy.
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        // A copy receives the spans, so the caller's text is left unchanged. getTextSize is in
        // pixels, so faces match the text height.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        EmojiconHandler.addEmojis(getContext(), builder, (int) getTextSize());
        super.setText(builder, type);
    }
}
