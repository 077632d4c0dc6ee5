/*
 * Keeps a generic list of items in a Vector for a swipe-list adapter, with add, insert, remove,
 * update and replace methods that quietly ignore null input or an out-of-range index. None of
 * these methods calls notifyDataSetChanged, so a caller or subclass must refresh the list view
 * itself after a change.
 */
package com.branoro.serviceno.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public abstract class BaseItemAdapter<T> extends BaseSwipeAdapter {
    /**
     * Public, and getItems returns this same Vector, so changes made outside the adapter change
     * its contents directly.
     */
    public Vector<T> items = new Vector<>();

    public BaseItemAdapter() {
    }

    public void insertItem(int index, T item) {
        // The index may equal size(), which appends at the end; a negative index, an index past
        // the end or a null item leaves the list unchanged.
        if (index >= 0 && index <= items.size() && item != null) {
            items.add(index, item);
        }
    }

    public void insertAll(int index, List<T> list) {
        if (index >= 0 && index <= items.size() && list != null && list.size() > 0) {
            items.addAll(index, list);
        }
    }

    public void addItem(T item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void addAllItems(Collection<T> collection) {
        if (collection != null && collection.size() > 0) {
            this.items.addAll(collection);
        }
    }

    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return this.items.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    public void addArray(T[] array) {
        if (array != null && array.length > 0) {
            this.items.addAll(Arrays.asList(array));
        }
    }

    public void clearItems() {
        this.items.clear();
    }

    public Vector<T> getItems() {
        return this.items;
    }

    public void updateItem(T item) {
        // The match uses equals, so the stored element is swapped for the passed instance at the
        // same index: with [a, b] and an item equal to b, index 1 is removed and the new instance
        // is put back at index 1.
        if (this.items.contains(item)) {
            int i = this.items.indexOf(item);
            if (i != -1) {
                this.items.remove(i);
                this.items.add(i, item);
            }
        }

    }

    public void removeAt(int position) {
        if (position >= 0 && position < this.items.size()) {
            items.remove(position);
        }
    }

    public void removeItem(T item) {
        if (item != null) {
            items.remove(item);
        }
    }

    public void replaceAll(Collection<T> collection) {
        // The list is cleared before the null check, so passing null empties the adapter.
        items.clear();
        if (collection != null) {
            items.addAll(collection);
        }
    }

    public void replaceWithArray(T[] array) {
        items.clear();
        if (array != null) {
            this.items.addAll(Arrays.asList(array));
        }
    }

    public BaseItemAdapter(Collection<T> collection) {
        // This runs replaceAll during construction, so a subclass override of it runs before that
        // subclass's own fields are initialized.
        this.replaceAll(collection);
    }

    public BaseItemAdapter(T[] array) {
        this.replaceWithArray(array);
    }

}
