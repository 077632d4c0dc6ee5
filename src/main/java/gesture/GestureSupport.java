/*
 * Turns a GestureDetector's fling callbacks into left or right swipe calls on a Listener, with
 * distance and speed limits read once from the device's ViewConfiguration in the constructor.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells a listener of horizontal swipes: a fling mostly sideways, longer than the touch slop.
 */
public class GestureSupport extends GestureDetector.SimpleOnGestureListener {

    public interface Listener {
        void onSwipeRightToLeft(MotionEvent e1, MotionEvent e2);

        void onSwipeLeftToRight(MotionEvent e1, MotionEvent e2);
    }

    private final Listener listener;
    private final int minDistance;
    private final int minVelocity;

    public GestureSupport(Context context, Listener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Four touch slops: with a slop of 8 px, a swipe must cover at least 32 px sideways.
        this.minDistance = configuration.getScaledTouchSlop() * 4;
        this.minVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without the start event no distance can be measured, so the fling is left unhandled.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < minDistance || Math.abs(dy) > Math.abs(dx) || Math.abs(velocityX) < minVelocity) {
            return false;
        }
        // A negative dx is a leftward move: dx of -50 with dy of 20 and enough speed calls
        // onSwipeRightToLeft.
        if (dx < 0) {
            listener.onSwipeRightToLeft(e1, e2);
        } else {
            listener.onSwipeLeftToRight(e1, e2);
        }
        return true;
    }
}
