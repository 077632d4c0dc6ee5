package com.drarezo.sticker.emojicon;

import java.util.AbstractList;
import java.util.List;

/**
 * The default page of faces: those that the sticker core adds to EmojiconHandler, in order.
 */
public final class Normal {
    public static final List<Emoticon> DATA = new AbstractList<Emoticon>() {
        @Override
        public Emoticon get(int index) {
            return EmojiconHandler.getFaces().get(index);
        }

        @Override
        public int size() {
            return EmojiconHandler.getFaces().size();
        }
    };

    private Normal() {
    }
}
