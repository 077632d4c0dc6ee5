/*
 * Snaps a PagerGridLayoutManager list to pages through RecyclerView's SnapHelper hooks. When a
 * scroll comes to rest, findSnapView picks the first child, and calculateDistanceToFinalSnap asks
 * the manager for its target at zero velocity and the distance to that page. On a fling,
 * findTargetSnapPosition asks the manager for a target from the velocity, and createScroller
 * glides there. distanceTo puts the manager's one-axis distance on the right axis for both paths.
 */
package com.drarezo.session.widget.pagermanager;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Makes a PagerGridLayoutManager list stop on whole pages: a fling turns at most one page, and a
 * drag settles on the nearest page, at the speed PagerConfig gives.
 */
public class PagerGridSnapHelper extends SnapHelper {

    /**
     * Kept because createScroller needs a Context. It is null after detaching, which makes
     * createScroller return null and leaves the fling unsnapped.
     */
    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        mRecyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // A drag settles on the nearest page, whichever of its views was found.
        return distanceTo((PagerGridLayoutManager) layoutManager, ((PagerGridLayoutManager) layoutManager).targetPosition(0));
    }

    private static int[] distanceTo(PagerGridLayoutManager manager, int position) {
        int distance = manager.distanceToPage(position);
        return manager.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Rejecting other managers here also keeps the cast in calculateDistanceToFinalSnap from
        // being reached when a scroll comes to rest. With no children there is nothing to snap.
        if (!(layoutManager instanceof PagerGridLayoutManager) || layoutManager.getChildCount() == 0) {
            return null;
        }
        return layoutManager.getChildAt(0);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // Only the velocity along the scrollable axis counts, and the manager picks the page from
        // it.
        return manager.targetPosition(manager.canScrollHorizontally() ? velocityX : velocityY);
    }

    @Nullable
    @Override
    protected RecyclerView.SmoothScroller createScroller(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (mRecyclerView == null) {
            return null;
        }
        return new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            protected void onTargetFound(@NonNull View targetView, @NonNull RecyclerView.State state, @NonNull Action action) {
                int[] distance = distanceTo((PagerGridLayoutManager) layoutManager, layoutManager.getPosition(targetView));
                int dx = distance[0];
                int dy = distance[1];
                // The time grows with the longer axis distance. A zero distance gives zero time,
                // so no update is made.
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per inch divided by dots per inch gives milliseconds per pixel. For
                // a value of 60 at 480 dpi that is 0.125, so 1080 px take 135 ms, which
                // calculateTimeForDeceleration stretches to 403 ms.
                return PagerConfig.getMillisecondsPreInch() / displayMetrics.densityDpi;
            }
        };
    }
}
