/*
 * Holds one static hook that takes a RoamListDataAdapter.OnItemClickListener, an IMMessage, its
 * keyword and an action type, and runs no statements.
 */
package com.drarezo.search.adapter;

import com.drarezo.im.api.model.IMMessage;

public final class RoamListClickHelper {
    public static void onRoamMessageClick(RoamListDataAdapter.OnItemClickListener externalListener, IMMessage message, String keyword, int actionType) {

    }
}
