package app.im.filter;

import androidx.annotation.NonNull;

import com.drarezo.im.api.model.IMMessage;

/**
 * 消息过滤器，用于一些特殊的消息处理
 */

public interface MessageFilter {
    /**
     * 消息过滤器
     *
     * @param imMessage 消息
     * @return true 销毁消息，false 保留消息
     */
    boolean accept(@NonNull IMMessage imMessage);
}
