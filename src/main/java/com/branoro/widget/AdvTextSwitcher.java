/*
 * Keeps an array of texts and an index. setTexts shows the first text without animation, and each
 * next() advances the index modulo the length and animates the change.
 */
package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Shows one of its texts at a time; next() slides the following one in, round and round.
 */
public class AdvTextSwitcher extends TextSwitcher {
    private String[] texts = new String[0];
    private int current;

    public AdvTextSwitcher(Context context) {
        this(context, null);
    }

    public AdvTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory builds the two child views that the switcher alternates between.
        setFactory(() -> {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            return view;
        });
        setInAnimation(context, android.R.anim.slide_in_left);
        setOutAnimation(context, android.R.anim.slide_out_right);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        current = 0;
        if (texts.length > 0) {
            setCurrentText(texts[0]);
        }
    }

    public void next() {
        if (texts.length > 0) {
            // With three texts the index runs 0, 1, 2, 0; an empty array leaves it unchanged.
            current = (current + 1) % texts.length;
            setText(texts[current]);
        }
    }
}
