/*
 * Immutable entry for the chat add panel that holds a name string resource, an icon drawable
 * resource and a sort position.
 */
package com.drarezo.session.chat;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

class ChatExt implements Comparable<ChatExt> {

    @DrawableRes
    private final int iconRes;
    @StringRes
    private final int nameRes;
    private final int seq;

    /**
     * Note the argument order: the name resource comes first, then the icon.
     */
    public ChatExt(@StringRes int nameRes, @DrawableRes int iconRes, int seq) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.seq = seq;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @StringRes
    public int getNameRes() {
        return nameRes;
    }

    public int getSeq() {
        return seq;
    }

    @Override
    public int compareTo(ChatExt o) {
        return seq - o.seq;
    }
}
