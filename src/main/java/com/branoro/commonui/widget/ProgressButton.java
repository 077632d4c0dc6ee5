package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button that shows a download: its state (0 normal, 1 downloading, 3 done), the part
 * downloaded as a filled bar behind the text, and the current text.
 */
public class ProgressButton extends AppCompatTextView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISH = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x40, 0x21, 0x96, 0xF3));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Shows the percentage downloaded (0 to 100) and makes the button downloading.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        this.state = STATE_DOWNLOADING;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setCurrentText(@StringRes int textRes) {
        setText(textRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_DOWNLOADING) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
