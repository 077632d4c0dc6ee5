package app.auth;

import com.huawei.agconnect.core.service.auth.TokenSnapshot;

/**
 * Token变化监听器
 */
public interface TokenListener {
    /**
     * Token变化监听器
     *
     * @param tokenSnapshot 令牌快照
     */
    void onTokenChanged(TokenSnapshot tokenSnapshot);
}
