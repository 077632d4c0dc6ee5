package com.drarezo.sticker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download button of a sticker package, which fills with the download's progress.
 */
public class StickerProgressButton extends ProgressBar {
    public StickerProgressButton(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public StickerProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
