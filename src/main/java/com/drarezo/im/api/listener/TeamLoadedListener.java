/*
 * Callback for loading the team list: success gets the teams, and failed gets nothing.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.TeamInfo;

import java.util.List;

/**
 * 群列表加载回调
 */
public interface TeamLoadedListener extends ImListener {

    default void success(List<TeamInfo> teams) {
    }

    default void failed() {
    }
}
