/*
 * Declares remote user-state calls. The refreshOnlineStatus pair return results directly and
 * report failure with ImResponseException. The config, access and cross-domain token calls return
 * RxJava Observables, so their results arrive through subscription. isPcOnline returns a plain
 * boolean and declares no error.
 */
package com.drarezo.im.api.manager;

import com.google.gson.JsonElement;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.OnlineStatusUser;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.model.UserOnlineStatus;
import com.drarezo.im.rest.ImResult;

import io.reactivex.Observable;

public interface UserManager {
    /**
     * 刷新用户在线状态
     */
    @Deprecated
    OnlineStatusUser refreshOnlineStatus(String[] appKeys, String[] orgIds) throws ImResponseException;

    UserOnlineStatus refreshOnlineStatus(String appKey, String orgId) throws ImResponseException;

    Observable<ImResult<UserCfgNetwork>> checkCfgNetwork();

    Observable<JsonElement> getAccess();

    // 得到本人pc在线情况
    boolean isPcOnline();

    /**
     * 获取跨域用户Token
     */
    Observable<JsonElement> getUserAppAccessByUid(String appkey,String orgId);
}
