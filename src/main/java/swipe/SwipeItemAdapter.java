package swipe;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter of swipe rows over a list of items: the rows are the items in order.
 */
public abstract class SwipeItemAdapter<T> extends BaseSwipeAdapter {

    private final List<T> items = new ArrayList<>();

    /** The items in the adapter; a change shows after notifyDataSetChanged. */
    public List<T> getData() {
        return items;
    }

    public List<T> getMemberItems() {
        return items;
    }

    /** Replaces the items; a null collection empties the adapter. */
    public void setMemberItems(Collection<T> memberItems) {
        items.clear();
        if (memberItems != null) {
            items.addAll(memberItems);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
