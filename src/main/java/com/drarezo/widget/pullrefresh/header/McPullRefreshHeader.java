/*
 * Serves as both the top and bottom indicator of a refresh layout by reusing the library's classic
 * header. Header states keep the library's own text and arrow handling, while footer states set
 * the title line here from the app's strings. The noMoreData flag, set through setNoMoreData,
 * decides whether a pull up reads as "pull up to load" or "no more".
 */
package com.drarezo.widget.pullrefresh.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.goertek.im.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * The app's classic refresh indicator, an arrow or spinner beside a line of text, usable at the
 * top (pull down to refresh) and at the bottom (pull up to load more) of a refresh layout.
 */
public class McPullRefreshHeader extends ClassicsHeader implements RefreshFooter {

    /**
     * Set by setNoMoreData; read only when a pull up starts.
     */
    private boolean noMoreData;

    public McPullRefreshHeader(Context context) {
        this(context, null);
    }

    public McPullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hides the classic header's last-updated time line.
        setEnableLastTime(false);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Header states, such as pulling down and refreshing, fall through to the library's header
        // handling.
        if (!newState.isFooter) {
            super.onStateChanged(refreshLayout, oldState, newState);
            return;
        }
        switch (newState) {
            case PullUpToLoad:
                mTitleText.setText(noMoreData ? R.string.mc_refresh_no_more : R.string.mc_refresh_pull_up);
                break;
            case ReleaseToLoad:
                mTitleText.setText(R.string.mc_refresh_release_to_load);
                break;
            case Loading:
            case LoadReleased:
                mTitleText.setText(R.string.mc_refresh_loading);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Clearing the flag leaves the shown text as it is; the next PullUpToLoad state brings
        // back the pull-up text.
        if (noMoreData) mTitleText.setText(R.string.mc_refresh_no_more);
        return true;
    }
}
