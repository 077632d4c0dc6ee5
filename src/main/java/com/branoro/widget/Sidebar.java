/*
 * Splits the view's height into equal slots, one for each letter, and draws the selected letter
 * blue and the others gray. A touch's y position is turned into a slot index. A press, or a move
 * onto a different letter, selects that letter, tells the listener and shows the letter in the
 * dialog. Lifting or cancelling hides the dialog. Until setLetters gives a non-empty array,
 * touches are refused and nothing is drawn.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The index letters beside a list: touching one tells the listener and shows it in the dialog
 * view; the letter of the list's current section is highlighted.
 */
public class Sidebar extends View {

    public interface OnTouchingChangedListener {
        void onTouchingChanged(String touchingLetter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = new String[0];
    private String selected;
    private TextView dialog;
    private OnTouchingChangedListener listener;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setLetters(String[] letters) {
        // A null array becomes an empty one, so onTouchEvent and onDraw only need to test the
        // length.
        this.letters = letters == null ? new String[0] : letters;
        requestLayout();
        invalidate();
    }

    /**
     * Highlights the letter of the list's current section.
     */
    public void setLetter(String letter) {
        selected = letter;
        invalidate();
    }

    public void setDialog(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingChangedListener(OnTouchingChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the press is not consumed, so the rest of the gesture goes elsewhere.
        if (letters.length == 0) {
            return false;
        }
        // For example, with a height of 260, 26 letters and y 55: 55 / 260 × 26 = 5.5, which gives
        // index 5. A finger above or below the view gives an index out of range, which the next
        // branch skips.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // The end of a gesture only hides the dialog. It keeps the last letter selected and does
        // not call the listener.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dialog != null) {
                dialog.setVisibility(INVISIBLE);
            }
        } else if (index >= 0 && index < letters.length
                && (event.getAction() == MotionEvent.ACTION_DOWN || !letters[index].equals(selected))) {
            // Reached on every press, even on the selected letter. On a move it is reached only
            // when the letter differs from the selected one, so sliding within one slot does not
            // call the listener again.
            setLetter(letters[index]);
            if (listener != null) {
                listener.onTouchingChanged(letters[index]);
            }
            if (dialog != null) {
                dialog.setText(letters[index]);
                dialog.setVisibility(VISIBLE);
            }
        }
        // Every event is consumed once letters exist, so the whole gesture stays with the sidebar.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        float itemHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(letters[i].equals(selected) ? Color.BLUE : Color.GRAY);
            // Each letter is centred across the width, and its baseline sits at three quarters of
            // its slot. With slots 10 high, the first baseline is at 7.5 and the second at 17.5.
            canvas.drawText(letters[i], getWidth() / 2f, itemHeight * (i + 0.75f), paint);
        }
    }
}
