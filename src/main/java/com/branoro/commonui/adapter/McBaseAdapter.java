package com.branoro.commonui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the rows.
 */
public abstract class McBaseAdapter<T> extends BaseAdapter {

    private final List<T> data = new ArrayList<>();

    /** Shows these items instead; notifyDataSetChanged shows the change. */
    public void setData(Collection<? extends T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
