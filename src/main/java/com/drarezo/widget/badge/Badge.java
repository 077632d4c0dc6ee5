package com.drarezo.widget.badge;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A count shown in a small bubble at a corner of a target view. The setters return the badge so
 * that they chain.
 */
public interface Badge {

    /** Told when the user drags the badge away, as for "mark as read". */
    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }

    /** 0 hides the badge; a negative number shows a dot without a number; above 99 shows "99+". */
    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    Badge bindTarget(View targetView);

    View getTargetView();

    Badge setBadgeBackground(Drawable drawable);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    /** A badge on the home screen's tabs: counts above 99 show as "99+". */
    Badge setHomeBadge(boolean homeBadge);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    /** Whether the bubble can be dragged away (the drag listener hears it only then). */
    Badge setDraggable(boolean draggable);

    void hide(boolean animate);
}
