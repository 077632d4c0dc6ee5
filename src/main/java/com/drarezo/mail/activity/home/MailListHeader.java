/*
 * An image view used as both pull-to-refresh header and footer, drawing a Material-style progress
 * drawable. While the user pulls, the arc grows with the pull fraction. When the pull reaches full
 * length, the drawable starts spinning and further moves are ignored until onFinish stops it and
 * clears the flag.
 */
package com.drarezo.mail.activity.home;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.drarezo.drawable.MaterialProgressDrawable;
import com.drarezo.mail.R;
import com.drarezo.util.SizeUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MailListHeader extends AppCompatImageView implements RefreshHeader, RefreshFooter {
    private MaterialProgressDrawable mProgressDrawable;
    /**
     * Set when a pull reaches full length and cleared in onFinish. While it is set, onMoving does
     * not change the drawable.
     */
    private boolean refreshing = false;
    private int padding;
    private static final int MAX_ALPHA = 255;

    public MailListHeader(Context context) {
        super(context);
        mProgressDrawable = new MaterialProgressDrawable(getContext(), this);
        mProgressDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.C8_06));
        mProgressDrawable.setAlpha(MAX_ALPHA);
        mProgressDrawable.updateSizes(-1);
        setImageDrawable(mProgressDrawable);

        // 10 dp of padding above and below the drawable.
        padding = SizeUtils.dp2px(getContext(),10);
        setPadding(0,padding,0,padding);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the view fixed in front of the content instead of moving it with the
        // drag.
        return SpinnerStyle.FixedFront;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Example: a percent of 0.4 draws an arc trimmed from 0 to 0.4 at rotation 0.75. A percent
        // of 1.3 is clamped to 1 and starts the spin instead.
        if (!refreshing) {
            percent = Math.min(percent,1);
            if (percent < 1.f) {
                mProgressDrawable.setStartEndTrim(0, percent);
                mProgressDrawable.setProgressRotation(0.75f);
            } else {
                refreshing = true;
                mProgressDrawable.start();
            }
        }

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressDrawable.stop();
        refreshing = false;
        // Returns 0, so no extra delay is asked for before the layout finishes.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag does nothing.
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // False: the no-more-data state is not handled here.
        return false;
    }
}
