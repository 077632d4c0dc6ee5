/*
 * Keeps a registry of face codes mapped to their images and turns matching codes in text into
 * image spans. addEmojicon fills the registry, and getFaces hands out an ordered snapshot.
 * addEmojis scans text with CODE and looks up each match. All three take the class lock for the
 * map.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own faces: each is written in a message as its text ("[smile]") and drawn from its
 * image.
 */
public final class EmojiconHandler {
    /**
     * Insertion-ordered, so getFaces keeps the order in which faces were added.
     */
    private static final Map<String, QQFace> FACES = new LinkedHashMap<>();
    /**
     * Matches one bracketed run with no inner brackets, so in "[[smile]" only "[smile]" matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private EmojiconHandler() {
    }

    /** One of the app's faces. */
    public static class QQFace implements Emoticon {
        private final String text;
        private final int res;
        private final String name;
        private final int seq;

        QQFace(String text, int res, String name, int seq) {
            this.text = text;
            this.res = res;
            this.name = name;
            this.seq = seq;
        }

        @Override
        public int res() {
            return res;
        }

        @Override
        public String getRenderId() {
            return name;
        }

        @Override
        public int getSeq() {
            return seq;
        }

        @Override
        public String value() {
            return text;
        }

        @Override
        public InputStream getInputStream(Context context) {
            return context.getResources().openRawResource(res);
        }

        @Override
        public void cancel() {
        }
    }

    public static synchronized void addEmojicon(String text, int res, String name) {
        // seq is the count before this put. Re-adding an existing text replaces its face but keeps
        // its old place, with seq equal to the current size. For example, re-adding the second of
        // three faces gets seq 3 at index 1.
        FACES.put(text, new QQFace(text, res, name, FACES.size()));
    }

    /** The faces in the order they were added. */
    public static synchronized List<QQFace> getFaces() {
        // Returns a copy, so later additions do not change a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(FACES.values()));
    }

    /**
     * Draws each face's text in the spannable as its image, size pixels high.
     */
    public static void addEmojis(Context context, Spannable text, int size) {
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            QQFace face;
            synchronized (EmojiconHandler.class) {
                face = FACES.get(matcher.group());
            }
            if (face == null) {
                continue;
            }
            // Skips a code that already carries an image span, so running again over the same text
            // does not stack images.
            ImageSpan[] old = text.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
            if (old.length > 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, face.res());
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            // The span is exclusive on both ends, so text typed right next to the code is not
            // drawn into the image.
            text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
