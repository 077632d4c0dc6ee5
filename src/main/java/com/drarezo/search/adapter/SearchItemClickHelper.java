/*
 * Provides static hooks for BaseSearchAdapter listener events. One takes a holder, a SelectedItem
 * and a checked state, and two take only the listener, for clearing and refreshing. None of them
 * runs any statements.
 */
package com.drarezo.search.adapter;

import com.drarezo.contacts.choose.item.SelectedItem;

public final class SearchItemClickHelper<T> {
    public static void notifyItemSelected(BaseSearchAdapter.OnItemClickListener externalListener, BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean isChecked) {

    }

    public static void notifyItemsCleared(BaseSearchAdapter.OnItemClickListener externalListener) {

    }

    public static void notifyItemsRefresh(BaseSearchAdapter.OnItemClickListener externalListener) {

    }
}
