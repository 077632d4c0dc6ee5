/*
 * Gives the cover picture of an image-text message a type of its own; it adds nothing to
 * AppCompatImageView beyond the constructors.
 */
package com.branoro.serviceno.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cover picture of an image-text message.
 */
public class SNCoverView extends AppCompatImageView {
    public SNCoverView(Context context) {
        super(context);
    }

    public SNCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
