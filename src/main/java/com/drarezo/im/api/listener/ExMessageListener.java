/*
 * Callback for extension messages; by default the raw text is ignored.
 */
package com.drarezo.im.api.listener;

/**
 * 扩展类型消息回调，收到的是原始 JSON 文本
 */
public interface ExMessageListener extends ImListener {

    default void onResult(String raw) {
    }
}
