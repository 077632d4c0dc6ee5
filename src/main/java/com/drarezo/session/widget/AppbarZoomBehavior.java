/*
 * Stretches an AppBarLayout past its laid-out height when the user pulls down while it is fully
 * expanded, scaling the child tagged "zoomView" and moving the bar's bottom edge, then returns
 * both to rest when the gesture ends. Nested scroll callbacks drive it: onStartNestedScroll arms
 * animated recovery, onNestedPreScroll turns downward drags into zoom and takes back upward drags
 * while stretched, a fast fling disarms animation, and onStopNestedScroll calls recovery.
 * onLayoutChild must run first, since init captures the rest height and image height that every
 * calculation measures against. Each new bottom is also passed to an optional
 * BottomChangeListener.
 */
package com.drarezo.session.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class AppbarZoomBehavior extends AppBarLayout.Behavior {

    /**
     * Rest height captured in init on every layout; zoom offsets and the recovery target are
     * measured from it.
     */
    private int mAppbarHeight;

    private View mImageView;
    private int mImageViewHeight;
    private float mScaleValue;
    /**
     * Accumulated pull distance capped at MAX_ZOOM_HEIGHT; recovery only acts while it is above
     * zero.
     */
    private float mTotalDy;
    private static final float MAX_ZOOM_HEIGHT = 500f;

    private int mLastBottom;
    private BottomChangeListener bottomChangeListener;


    public AppbarZoomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(AppBarLayout appBarLayout) {
        appBarLayout.setClipChildren(false);
        mAppbarHeight = appBarLayout.getHeight();
        mImageView = appBarLayout.findViewWithTag("zoomView");
        if (mImageView != null) {
            mImageViewHeight = mImageView.getHeight();
        }
        // Direct touch path: when the computed distance exceeds 50 the move zooms and is consumed,
        // and up or cancel resets the start point and springs back.
        appBarLayout.setOnTouchListener((v, ev) -> {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchStartY = v.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = touchStartY - v.getY();
                    if (dy > 50){
                        zoomHeaderImageView(appBarLayout, (int) (dy) );
                        return true;
                    }else {
                       return false;
                    }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchStartY = 0;
                    recovery(appBarLayout);
                    break;
            }
            return false;
        });
    }

    /**
     * Set at each nested scroll start and cleared by a fast fling, choosing between animated and
     * instant recovery.
     */
    private boolean isAnimate;
    private float touchStartY;

    private void recovery(final AppBarLayout appBarLayout) {
        if (mTotalDy > 0) {
            mTotalDy = 0;
            if (isAnimate) {
                // Scale eases back to 1 over 200 ms while the bottom slides from mLastBottom to
                // rest by the animated fraction, e.g. from 540 to 500 it passes 520 halfway.
                valueAnimator = ValueAnimator.ofFloat(mScaleValue, 1.0f).setDuration(200);
                valueAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    mImageView.setScaleX(value);
                    mImageView.setScaleY(value);
                    int animValue = (int) (mLastBottom - (mLastBottom - mAppbarHeight) * animation.getAnimatedFraction());
                    setAppBarLayoutBottom(appBarLayout, animValue);
                });
                valueAnimator.start();
            } else {
                mImageView.setScaleX(1);
                mImageView.setScaleY(1);
                setAppBarLayoutBottom(appBarLayout, mAppbarHeight);
            }
        }
    }

    private void setAppBarLayoutBottom(AppBarLayout appBarLayout, int value) {
        appBarLayout.setBottom(value);
        if (bottomChangeListener != null) {
            bottomChangeListener.change(appBarLayout, value);
        }
    }


    /**
     * Pulls arrive as negative dy, so negating adds to the total; scale is total/500 + 1, clamped
     * to at least 1. For dy -100 the total is 100 and the scale 1.2, and with a 400 pixel image
     * the bottom moves 400/2 × 0.2 = 40 pixels below rest; at the 500 cap the scale reaches 2.
     */
    private void zoomHeaderImageView(final AppBarLayout appBarLayout, int dy) {
        mTotalDy += -dy;
        mTotalDy = Math.min(mTotalDy, MAX_ZOOM_HEIGHT);
        float value = mTotalDy / MAX_ZOOM_HEIGHT + 1;
        mScaleValue = Math.max(1f, value);
        mImageView.setScaleX(mScaleValue);
        mImageView.setScaleY(mScaleValue);
        mLastBottom = mAppbarHeight + (int) (mImageViewHeight / 2f * (mScaleValue - 1));
        setAppBarLayoutBottom(appBarLayout, mLastBottom);
    }

    public int getAppbarHeight() {
        return mAppbarHeight;
    }

    public BottomChangeListener getBottomChangeListener() {
        return bottomChangeListener;
    }

    public void setBottomChangeListener(BottomChangeListener bottomChangeListener) {
        this.bottomChangeListener = bottomChangeListener;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean layoutChild = super.onLayoutChild(parent, child, layoutDirection);
        init(child);
        return layoutChild;
    }


    public ValueAnimator valueAnimator;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY) {
        // Disarms animation so the recovery that follows snaps straight back.
        if (velocityY > 100) {
            isAnimate = false;
        }
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        // Downward drag while the bar is at or beyond rest height becomes zoom; non-touch
        // (fling-driven) scrolls fall through to normal handling.
        if (mImageView != null && abl.getBottom() >= mAppbarHeight && dy < 0 && type == ViewCompat.TYPE_TOUCH) {
            zoomHeaderImageView(abl, dy);
        } else if (mImageView != null && abl.getBottom() > mAppbarHeight && dy > 0 && type == ViewCompat.TYPE_TOUCH) {
            // Upward drag while stretched is consumed entirely, so the scrolling child stays put
            // until the bar has shrunk back.
            consumed[1] = dy;
            zoomHeaderImageView(abl, dy);
        } else {
            // Normal collapse handling is skipped while the recovery animator runs so it does not
            // fight the animated bottom.
            if (valueAnimator != null && valueAnimator.isRunning()) {
            } else {
                super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int axes, int type) {
        isAnimate = true;
        return true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        recovery(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    public interface BottomChangeListener {
        void change(AppBarLayout appBarLayout, int bottom);
    }

}
