/*
 * Stand-in for the emoji library that the app carries under com.drarezo.sticker.emojicon (no
 * registry serves it): wrapView is where the library makes the text views of a screen draw emoji
 * with its own images. No emoji images ship here, so the text views keep Android's own emoji and
 * wrapView leaves the screen as it is.
 */
package com.drarezo.sticker.emojicon;

import android.view.View;

public final class Emojix {

    private Emojix() {
    }

    public static void wrapView(View view) {
    }
}
