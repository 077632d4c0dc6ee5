/*
 * Offers static click and long-click hooks for filter items, each taking the listener, a
 * RoamFilterBean and an action type, and running no statements.
 */
package com.drarezo.search.adapter;

import com.drarezo.search.bean.RoamFilterBean;

public final class RoamFilterClickHelper {
    public static void onFilterItemClick(RoamFilterAdapter.OnFilterItemClick listener, RoamFilterBean item, int actionType) {

    }

    public static void onFilterItemLongClick(RoamFilterAdapter.OnFilterItemClick listener, RoamFilterBean item, int actionType) {

    }
}
