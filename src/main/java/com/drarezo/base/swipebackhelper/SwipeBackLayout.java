/*
 * Moves an activity's content sideways under a drag that starts at the left edge, using a
 * ViewDragHelper whose DragCallback decides capture, clamping and where a release settles. Each
 * move updates contentLeft and scrollPercent, which onLayout, drawChild, isSliding and the
 * listeners read; computeScroll drives the settle animation frame by frame. attachToActivity must
 * come first: until content is set, no view can be captured and scrollToFinishActivity does
 * nothing. When the content reaches its full width, the activity finishes with no exit animation.
 */
package com.drarezo.base.swipebackhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

import app.swipeback.SwipeListener;

/**
 * Lets a screen be swiped away from its left edge: attached to an activity, it takes the
 * window's content into itself; dragging the content past the threshold and letting go slides it
 * out and finishes the activity. A scrim darkens what lies beneath as the content moves.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    /**
     * With zero velocity, a release more than this share of the width closes; at 0.3 on a 1080 px
     * content, that is past 324 px.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private View content;
    private Activity activity;
    private boolean enableGesture = true;
    private boolean disallowIntercept;
    private boolean pageTranslucent = true;
    private float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private int scrimColor = DEFAULT_SCRIM_COLOR;
    private float scrollPercent;
    private int contentLeft;
    private int edgeSize;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // A 20 dp edge in pixels, so 60 px at density 3.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        dragHelper.setEdgeSize(edgeSize);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Puts the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A repeat call only updates the activity it will finish.
        if (getParent() == decor) return;
        // The decor's first child becomes the content, and this layout is added to the decor in
        // its place.
        View child = decor.getChildAt(0);
        if (child == null) return;
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    /** Gives the activity its content back. */
    public void removeFromActivity(Activity activity) {
        // Does nothing unless attached with content.
        if (getParent() == null || content == null) return;
        ViewGroup decor = (ViewGroup) getParent();
        removeView(content);
        decor.removeView(this);
        decor.addView(content);
        content = null;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    public void setPageTranslucent(boolean translucent) {
        pageTranslucent = translucent;
    }

    public boolean isPageTranslucent() {
        return pageTranslucent;
    }

    public void setScrollThreshold(float threshold) {
        // Both ends are excluded, so 0 and 1 are rejected.
        if (threshold <= 0 || threshold >= 1) throw new IllegalArgumentException("Threshold must be in (0, 1)");
        scrollThreshold = threshold;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
        dragHelper.setEdgeSize(size);
    }

    /** The edge that starts a swipe, as a share of the layout's width. */
    public void setEdgeSizePercent(float percent) {
        // Scales the display's width, not the layout's; 0.1 on a 1080 px display gives 108 px.
        setEdgeSize((int) (getResources().getDisplayMetrics().widthPixels * percent));
    }

    /** How far a finger must move to count as a swipe; higher is more sensitive. */
    public void setSensitivity(Context context, float sensitivity) {
        // Sets the drag helper's minimum fling velocity to 100 dp per second times the
        // sensitivity, floored at 0.1; at density 2 and sensitivity 0.5 that is 100 px per second.
        float minVelocity = getResources().getDisplayMetrics().density * 100;
        dragHelper.setMinVelocity(minVelocity * Math.max(0.1f, sensitivity));
    }

    public boolean isSliding() {
        return scrollPercent > 0 && scrollPercent < 1;
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinishActivity() {
        if (content == null) return;
        // The target lies past the content's width, so settling drives scrollPercent to 1 and
        // finishes the activity.
        dragHelper.smoothSlideViewTo(content, content.getWidth() + getWidth(), 0);
        postInvalidateOnAnimation();
    }

    public void resetContentViewPosition() {
        if (content == null) return;
        content.offsetLeftAndRight(-content.getLeft());
        contentLeft = 0;
        scrollPercent = 0;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children still receive touches; onTouchEvent keeps processing whatever reaches this
        // layout.
        if (!enableGesture || disallowIntercept) return false;
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) return false;
        dragHelper.processTouchEvent(event);
        // Claiming every event keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (content != null) {
            // Laying out at contentLeft keeps a relayout during a drag from snapping the content
            // back; only the content is laid out then.
            content.layout(contentLeft, 0, contentLeft + content.getMeasuredWidth(), content.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        // The scrim fades as the content moves; scrim alpha 153 at 0.4 gives 91, painted only left
        // of the content while dragging or settling.
        if (child == content && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (Color.alpha(scrimColor) * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor((alpha << 24) | (scrimColor & 0xFFFFFF));
            canvas.restore();
        }
        return drawn;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle and asks for another until it ends.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean edgeTouched;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            // edgeTouched makes onEdgeTouch fire once per gesture; a release clears it.
            if (edge && !edgeTouched) {
                edgeTouched = true;
                for (SwipeListener l : new ArrayList<>(listeners)) l.onEdgeTouch();
            }
            // Only the content is captured, and only from a left-edge touch.
            return child == content && edge;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // During a drag the content stays between 0 and its own width.
            return Math.max(0, Math.min(left, child.getWidth()));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // 540 px on a 1080 px content gives 0.5.
            scrollPercent = changedView.getWidth() == 0 ? 0 : Math.abs((float) left / changedView.getWidth());
            invalidate();
            for (SwipeListener l : new ArrayList<>(listeners)) l.onSwipeLayoutScroll(scrollPercent, left);
            // The isFinishing check keeps later frames at full width from closing again;
            // overridePendingTransition(0, 0) drops the exit animation.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                for (SwipeListener l : new ArrayList<>(listeners)) l.onScrollToClose();
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            edgeTouched = false;
            // Any rightward fling closes and any leftward fling returns; with no velocity, 0.35
            // past a 0.3 threshold closes.
            boolean close = xvel > 0 || xvel == 0 && scrollPercent > scrollThreshold;
            dragHelper.settleCapturedViewAt(close ? releasedChild.getWidth() : 0, 0);
            invalidate();
        }
    }
}
