package com.drarezo.mail.tokenautocomplete;

import android.content.Context;

import java.util.List;

/**
 * The suggestion adapter of the library, with an optional last row after the suggestions.
 */
public abstract class FilteredArrayAdapter<T> extends com.tokenautocomplete.FilteredArrayAdapter<T> {

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /**
     * The row shown after the suggestions; none by default.
     */
    public T getFooterItem() {
        return null;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return getFooterItem() != null && count > 0 ? count + 1 : count;
    }

    @Override
    public T getItem(int position) {
        if (getFooterItem() != null && position == super.getCount()) {
            return getFooterItem();
        }
        return super.getItem(position);
    }
}
