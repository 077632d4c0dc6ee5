/*
 * Empty default callback that receives a DiffCacheInfo when the setCache changes.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.DiffCacheInfo;

/**
 * 用户缓存(setCache)变化回调
 */
public interface ImSetCacheListener extends ImListener {

    default void onResult(DiffCacheInfo info) {
    }
}
