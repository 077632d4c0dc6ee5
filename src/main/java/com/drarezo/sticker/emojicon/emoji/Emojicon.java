package com.drarezo.sticker.emojicon.emoji;

import com.drarezo.sticker.emojicon.Emoticon;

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
}
