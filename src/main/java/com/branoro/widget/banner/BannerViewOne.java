package com.branoro.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A banner of pages that turns to the next page by itself every interval, round and round, with
 * a row of dots under it that marks the page shown. A tap on a page goes to the click listener,
 * with the page's item as the view's tag.
 */
public class BannerViewOne extends ViewPager {

    private int interval;
    private final Runnable turn = this::turnPage;
    private LinearLayout ovalLayout;
    private int ovalItemLayout;
    private int ovalId;
    private int focusedRes;
    private int normalRes;
    private OnClickListener onClickListener;
    private OnTouchEventDelegate onTouchEventDelegate;

    /** Also gets the banner's touches, e.g. to pass them on to a list around it. */
    public interface OnTouchEventDelegate {
        void onTouchEvent(MotionEvent event);
    }

    public BannerViewOne(@NonNull Context context) {
        this(context, null);
    }

    public BannerViewOne(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /** Starts turning the pages every interval (ms). */
    public void initial(int interval) {
        this.interval = interval;
        schedule();
    }

    /**
     * The dots: one view of itemLayout for each page in ovalLayout, whose view ovalId shows
     * focusedRes for the page shown and normalRes for the others.
     */
    public void setOvalLayout(LinearLayout ovalLayout, int itemLayout, int ovalId, int focusedRes, int normalRes) {
        this.ovalLayout = ovalLayout;
        this.ovalItemLayout = itemLayout;
        this.ovalId = ovalId;
        this.focusedRes = focusedRes;
        this.normalRes = normalRes;
        refreshDots();
    }

    public void setMyOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnTouchEventDelegate(OnTouchEventDelegate delegate) {
        this.onTouchEventDelegate = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onTouchEventDelegate != null) {
            onTouchEventDelegate.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /** Hands a tap on a page to the click listener. */
    void onPageClick(View page) {
        if (onClickListener != null) {
            onClickListener.onClick(page);
        }
    }

    /** Makes one dot a page after the pages have changed. */
    void refreshDots() {
        if (ovalLayout == null) {
            return;
        }
        ovalLayout.removeAllViews();
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; count > 1 && i < count; i++) {
            LayoutInflater.from(getContext()).inflate(ovalItemLayout, ovalLayout, true);
        }
        markDot(getCurrentItem());
    }

    private void markDot(int position) {
        if (ovalLayout == null) {
            return;
        }
        for (int i = 0; i < ovalLayout.getChildCount(); i++) {
            View dot = ovalLayout.getChildAt(i).findViewById(ovalId);
            if (dot != null) {
                dot.setBackgroundResource(i == position ? focusedRes : normalRes);
            }
        }
    }

    private void schedule() {
        removeCallbacks(turn);
        if (interval > 0 && isAttachedToWindow()) {
            postDelayed(turn, interval);
        }
    }

    private void turnPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
        }
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
