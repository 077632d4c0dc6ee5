package com.drarezo.widget.sticky.layoutmanager;

import android.view.View;

/**
 * An adapter whose header items stay pinned at the top of the list while their section scrolls
 * under them, with the sticky layout managers of this package.
 */
public interface StickyHeaders {

    boolean isStickyHeader(int position);

    /** Told when a header's view is pinned and unpinned, to change its look while it is. */
    interface ViewSetup {
        void setupStickyHeaderView(View stickyHeader);

        void teardownStickyHeaderView(View stickyHeader);
    }
}
