/*
 * Empty default callback for a private team application, given an id, an account and an app key.
 */
package com.drarezo.im.api.listener;

/**
 * 私有群申请结果回调
 */
public interface TeamPrivateListener extends ImListener {

    default void onResult(String id, String account, String appKey) {
    }
}
