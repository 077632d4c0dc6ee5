/*
 * Routes each response from the link by its cid, after first offering it to SyncRequest, so a
 * thread blocked in execute or executeAs is woken by a response carrying its sequence number. Chat
 * and offline messages always reach MessageDispatcher, while send-message results reach
 * MessageStatusHandler only when no waiting request took them. Any exception is logged rather than
 * thrown, and the cid is logged at debug level on every exit.
 */
package com.drarezo.im.core;

import com.drarezo.im.network.ImResponse;

import app.im.core.Logger;

public class ResponseDispatcher {

    public static void dispatch(ImResponse response) {
        boolean handledRequest = false;
        try {
            handledRequest = SyncRequest.dispatchResponse(response.getSq(), response);
            switch (response.getCid()) {
                case "msg":
                case "offMsg":
                    MessageDispatcher.getInstance().handleResponse(response);
                    break;
                case "sendMsg":
                    if (!handledRequest) {
                        MessageStatusHandler.handleResponse(response);
                    }
                    break;
                // get_teams and refreshOnlineStatus get no routing of their own; a waiting request
                // has already received them above.
                case "get_teams":
                    break;
                case "kicked":
                    ImAuth.kickedResponse(response);
                    break;
                case "login":
                    ImAuth.handleLoginResponse(response);
                    break;
                case "refreshOnlineStatus":
                    break;
                case "multiPortLogin":
                    LoginPortCache.parseLoginStateResponse(response);
                    break;
                case "setCache":
                    StickyCacheManager.getInstance().onCacheResponse(response);
                    break;
                case "syncDone":
                    Logger.getInstance().i("Client receive: %s %s", response.getType().name(), response.getRawDataObj());
                    break;
                default:
                    Logger.getInstance().i("unknown cid :" + response.getCid());
                    break;
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        } finally {
            Logger.getInstance().d("handleResult finally cid =" + response.getCid());
        }
    }
}
