package com.branoro.model;

import java.util.List;

/**
 * One page of a list that the organisation server pages: its items and where the next page
 * starts.
 */
public class Page<T> {
    public List<T> list;
    public int offset;
    public int total;

    public List<T> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
