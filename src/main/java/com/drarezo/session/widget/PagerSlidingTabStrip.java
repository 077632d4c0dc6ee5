/*
 * Mirrors a ViewPager as a scrollable row of equal-width text tabs with an underline. setViewPager
 * must come first: it hooks an internal listener that records the pager's position and scroll
 * fraction, centres the current tab and redraws, and it forwards every event to the listener set
 * by setOnPageChangeListener. notifyDataSetChanged rebuilds the tabs from the adapter's titles and
 * must run again when the adapter's pages change. onDraw places the underline between the current
 * tab and the next.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarezo.util.SizeUtils;

/**
 * A row of tabs, one for each page title of a ViewPager: a tap on a tab shows its page, and a line
 * under the tab of the shown page follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Packed ARGB ints: the selected colour is used for the chosen tab's text and the underline,
     * and the normal colour for the other tabs' text.
     */
    private static final int SELECTED_COLOR = 0xFF1E6FFF;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to the strip's width so that the weighted tabs
        // share it. setWillNotDraw(false) keeps onDraw, which paints the underline, running.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = SizeUtils.dp2px(context, 2f);
        mTabPadding = SizeUtils.dp2px(context, 12f);
        mIndicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        // Starts the underline under the pager's current page.
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Needs setViewPager first, because mPager is dereferenced here.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, mTabPadding / 2, mTabPadding, mTabPadding / 2);
            // Each listener captures its own final copy of the index, so tab i selects page i.
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            // A width of 0 with weight 1 splits the container's width equally: three tabs in a
            // 360px container get 120px each.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Reads the pager's current item rather than mCurrentPosition, because
            // mCurrentPosition holds the page to the left of a scroll in progress.
            tab.setTextColor(i == mPager.getCurrentItem() ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Mid-scroll, the underline slides toward the next tab by the offset fraction. For a tab
        // at 0–120 and the next at 120–240, an offset of 0.25 draws the line from 30 to 150.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        // Uses the tabs' own left and right edges, so the line moves with them as the row scrolls.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at or left of the scroll, and positionOffset is its fraction
            // toward the next page; onDraw reads both.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the tab in the strip. A tab at left 400 and 120 wide, in a strip 360
                // wide, scrolls to 400 − (360 − 120) / 2 = 280.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only a page selection recolours the tab text; scrolling moves the underline alone.
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
