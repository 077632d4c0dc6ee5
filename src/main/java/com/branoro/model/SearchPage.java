package com.branoro.model;

import android.database.Cursor;

import java.util.List;

/**
 * One page of the organisation server's search results.
 */
public class SearchPage<T> {
    public List<T> list;
    public long total;
    /** The local store's matches, when the search ran there. */
    public Cursor cursor;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }
}
