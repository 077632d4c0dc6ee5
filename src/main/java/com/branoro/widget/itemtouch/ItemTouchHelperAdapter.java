package com.branoro.widget.itemtouch;

/**
 * An adapter whose items the user drags to reorder or swipes away.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
