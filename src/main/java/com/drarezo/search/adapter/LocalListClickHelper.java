/*
 * Holds one static hook that takes a LocalListDataAdapter.OnItemClickListener, a clicked
 * IMMessage, its keyword and an action type, and runs no statements.
 */
package com.drarezo.search.adapter;

import com.drarezo.im.api.model.IMMessage;

public final class LocalListClickHelper {
    public static void onLocalMessageClick(LocalListDataAdapter.OnItemClickListener externalListener, IMMessage message, String keyword, int actionType) {

    }
}
