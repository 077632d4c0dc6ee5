package com.branoro.widget.itemtouch;

/**
 * A view holder that marks itself while it is dragged.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
