package com.drarezo.search;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.drarezo.im.api.model.IMMessage;

/**
 * Holds the paging anchors and whether more can be loaded upward or downward in the roam detail
 * list.
 */
public class RoamDetailViewModel extends ViewModel {
    /**
     * 加载时候的上游id
     */
    public String filterTopId = "";

    /**
     * 加载时候的下游id
     */
    public String filterBottomId = "";

    /**
     * 是否支持向上继续加载
     */
    public boolean canloadUpmore = true;

    /**
     * 是否支持向下继续加载
     */
    public boolean canloadDownmore = true;

    /**
     * Anchor id for loading further down; falls back to the message's own mid when nothing has been loaded yet.
     */
    public String getBottomId(IMMessage msg) {
        // TextUtils.isEmpty also treats null as empty, so setting an anchor to null falls back to
        // the message's mid as well.
        if (TextUtils.isEmpty(filterBottomId)) {
            return msg.getMid();
        }
        return filterBottomId;
    }

    /**
     * Anchor id for loading further up; falls back to the message's own mid when nothing has been loaded yet.
     */
    public String getTopId(IMMessage msg) {
        if (TextUtils.isEmpty(filterTopId)) {
            return msg.getMid();
        }
        return filterTopId;
    }
}
