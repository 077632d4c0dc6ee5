/*
 * Intercepts a one-finger downward drag from its children, then moves every child with the finger
 * and scales them down as the drag grows. onInterceptTouchEvent records the down point and decides
 * when a drag starts. From then on, onTouchEvent moves the children through move. On release it
 * either tells the listener to dismiss, or animates the children back through reset and reports a
 * cancel. The drag flag and the down point are shared by both handlers and are cleared on each new
 * down.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame that follows a downward drag of its content: the content moves with the finger and shrinks,
 * the listener hears the drag's progress (0 at rest, 1 at a full height), and on release the layout
 * is dismissed past a fifth of its height or springs back.
 */
public class DismissFrameLayout extends FrameLayout {

    /**
     * Progress past which a release dismisses: on a 1000 px tall layout, a release 201 px below
     * the down point dismisses and one at 200 px does not.
     */
    private static final float DISMISS_PROGRESS = 0.2f;
    /**
     * Children never shrink below half size, however far the drag goes.
     */
    private static final float MIN_SCALE = 0.5f;

    public interface OnDismissListener {
        void onScaleProgress(float progress);

        void onDismiss();

        void onCancel();
    }

    private OnDismissListener mDismissListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DismissFrameLayout(Context context) {
        this(context, null);
    }

    public DismissFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DismissFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance free of the children's own translation
                // while they move.
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                // Only a one-finger drag that goes mostly down is taken from the children.
                if (ev.getPointerCount() == 1 && dy > mTouchSlop && dy > Math.abs(dx)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once a drag starts, returning true takes the rest of the gesture away from the child,
        // which gets a cancel.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                move(event.getRawX() - mDownX, event.getRawY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                float progress = progress(event.getRawY() - mDownY);
                // A cancel always springs back, whatever the progress, so only a real release can
                // dismiss. On dismiss the children stay where the drag left them.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && progress > DISMISS_PROGRESS) {
                    if (mDismissListener != null) {
                        mDismissListener.onDismiss();
                    }
                } else {
                    reset();
                    if (mDismissListener != null) {
                        mDismissListener.onCancel();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private float progress(float dy) {
        // Upward drags count as 0, and a layout not yet laid out gives 0 instead of dividing by
        // zero. A dy of 300 on a 1000 px height gives 0.3.
        return getHeight() > 0 ? Math.max(0f, dy) / getHeight() : 0f;
    }

    private void move(float dx, float dy) {
        float progress = progress(dy);
        // Progress 0.3 gives scale 0.7. From progress 0.5 on, the scale stays at MIN_SCALE.
        float scale = Math.max(MIN_SCALE, 1f - progress);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(dx);
            // The content follows sideways moves freely but never rises above its rest place.
            child.setTranslationY(Math.max(0f, dy));
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        if (mDismissListener != null) {
            mDismissListener.onScaleProgress(progress);
        }
    }

    private void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).start();
        }
    }
}
