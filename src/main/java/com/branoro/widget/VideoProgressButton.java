/*
 * Keeps a state and a downloaded fraction. The three setters all go through setProcess(State,
 * float), which stores both values and asks for a redraw. onDraw strokes one arc that starts at
 * the top: a partial arc in PROGRESS and a full ring in every other state, red for ERROR and white
 * otherwise.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The button on a chat video: play (start), the download's progress as an arc, done, or error.
 */
public class VideoProgressButton extends View {
    public enum State {
        START, PROGRESS, COMPLETE, ERROR
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private State state = State.START;
    private float process;

    public VideoProgressButton(Context context) {
        this(context, null);
    }

    public VideoProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 4 px stroke, centred on the arc's path.
        paint.setStrokeWidth(4);
    }

    public State getState() {
        return state;
    }

    public float getProcess() {
        return process;
    }

    /**
     * The state and the part (0 to 1) downloaded.
     */
    public void setProcess(State state, float process) {
        this.state = state;
        this.process = process;
        invalidate();
    }

    public void setState(State state) {
        setProcess(state, process);
    }

    public void setProcess(float process) {
        setProcess(state, process);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 4 px inset keeps the stroke, which reaches 2 px outside the path, inside the view.
        rect.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(state == State.ERROR ? Color.RED : Color.WHITE);
        // -90 degrees is twelve o'clock, and the sweep runs clockwise. A process of 0.25 sweeps 90
        // degrees, to three o'clock.
        canvas.drawArc(rect, -90, state == State.PROGRESS ? 360 * process : 360, false, paint);
    }
}
