package com.branoro.model;

import java.util.List;

/**
 * One page of the organisation server's search results.
 */
public class SearchPage<T> {
    public List<T> list;
    public long total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotal() {
        return total;
    }
}
