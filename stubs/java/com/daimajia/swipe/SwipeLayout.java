package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AndroidSwipeLayout library's SwipeLayout (not served by any registry): a list
 * row whose last child (the surface) is dragged sideways to uncover the view added for that edge
 * (by default the first child, at the right edge). Only the members the app calls; the surface
 * slides and the bottom view lies still beneath it in both show modes.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge { Left, Top, Right, Bottom }

    public enum ShowMode { LayDown, PullOut }

    public enum Status { Middle, Open, Close }

    /** Told as the surface opens, moves and closes. */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final ViewDragHelper.Callback dragCallback;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private DragEdge currentEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    private Status status = Status.Close;
    /** Where the drag helper last put the surface. */
    private int surfaceLeft;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragCallback = new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return swipeEnabled && child == getSurfaceView() && getCurrentBottomView() != null;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                int range = dragRange();
                // Only sideways drags are handled here, so a Top or Bottom edge still slides the
                // surface left, as Right does; the library's SwipeLayout slides the surface up or
                // down for those edges.
                return currentEdge == DragEdge.Left ? Math.max(0, Math.min(left, range)) : Math.max(-range, Math.min(left, 0));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return dragRange();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                Status before = status;
                surfaceLeft = left;
                status = left == 0 ? Status.Close : Math.abs(left) >= dragRange() ? Status.Open : Status.Middle;
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    if (before == Status.Close && status != Status.Close) l.onStartOpen(SwipeLayout.this);
                    if (before == Status.Open && status != Status.Open) l.onStartClose(SwipeLayout.this);
                    l.onUpdate(SwipeLayout.this, left, top);
                    if (status == Status.Open && before != Status.Open) l.onOpen(SwipeLayout.this);
                    if (status == Status.Close && before != Status.Close) l.onClose(SwipeLayout.this);
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(SwipeLayout.this, xvel, yvel);
                // Here the release only checks whether the surface is past half the bottom view's
                // width, and the release speed is not used; the library's SwipeLayout also opens
                // or closes a row on a fast enough fling, whatever the offset.
                boolean open = Math.abs(releasedChild.getLeft()) > dragRange() / 2;
                dragHelper.settleCapturedViewAt(open ? openLeft() : 0, 0);
                postInvalidateOnAnimation();
            }
        };
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    private int dragRange() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private int openLeft() {
        return currentEdge == DragEdge.Left ? dragRange() : -dragRange();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The view that the current edge uncovers: the one added for it, else the first child. */
    public View getCurrentBottomView() {
        View view = dragEdges.get(currentEdge);
        if (view != null) return view;
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public void addDrag(DragEdge edge, View child) {
        dragEdges.put(edge, child);
        currentEdge = edge;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public boolean isClickToClose() {
        return clickToClose;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public Status getOpenStatus() {
        return status;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurface(openLeft(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveSurface(0, smooth);
    }

    private void moveSurface(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, 0)) {
            postInvalidateOnAnimation();
        } else {
            // A settle under way would carry the surface on from here.
            dragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            dragCallback.onViewPositionChanged(surface, left, 0, 0, 0);
        }
    }

    /**
     * An open row stays open through a new layout pass, as the user left it, and a sliding one
     * where the drag helper has it, so that its settling ends where it aims.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && status != Status.Close) {
            surface.offsetLeftAndRight((status == Status.Open ? openLeft() : surfaceLeft) - surface.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return false;
        if (clickToClose && status == Status.Open && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View surface = getSurfaceView();
            if (surface != null && ev.getX() >= surface.getLeft() && ev.getX() <= surface.getRight()) {
                close();
                return true;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }
}
