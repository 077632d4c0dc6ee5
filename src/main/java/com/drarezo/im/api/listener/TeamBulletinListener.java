/*
 * Team bulletin callback with empty defaults for a fetched bulletin and for a published one, each
 * given with its team id.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.BulletinInfo;

/**
 * 群公告回调
 */
public interface TeamBulletinListener extends ImListener {

    default void getSuccess(String teamId, BulletinInfo info) {
    }

    default void publishSuccess(String teamId, BulletinInfo info) {
    }
}
