package com.drarezo.sticker.emojicon.emoji;

import android.content.Context;

import com.drarezo.sticker.emojicon.Emoticon;

import java.io.IOException;
import java.io.InputStream;

/**
 * A Unicode emoji, shown by Android's own emoji font.
 */
public class Emojicon implements Emoticon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    @Override
    public int res() {
        return 0;
    }

    @Override
    public String getRenderId() {
        return emoji;
    }

    @Override
    public int getSeq() {
        return 0;
    }

    @Override
    public String value() {
        return emoji;
    }

    /**
     * Android's own font draws the emoji, so there is no picture to read.
     */
    @Override
    public InputStream getInputStream(Context context) throws IOException {
        throw new IOException("no picture for " + emoji);
    }

    @Override
    public void cancel() {
    }
}
