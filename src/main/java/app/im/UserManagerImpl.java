/*
 * Serves user-level queries for the messaging client. Network configuration and app access checks
 * are passed to the REST helper as Observables, and PC presence is read from the login-port cache.
 * Online status goes through a synchronous request that is skipped when one is already pending.
 */
package app.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.manager.UserManager;
import com.drarezo.im.api.model.OnlineStatusUser;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.model.UserOnlineStatus;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.LoginPortCache;
import com.drarezo.im.core.SyncRequest;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.im.rest.ImResult;

import io.reactivex.Observable;

import jsonutil.JsonUtils;

public class UserManagerImpl implements UserManager {

    @Override
    public Observable<ImResult<UserCfgNetwork>> checkCfgNetwork() {
        return ImRestHelper.getInstance().getCfgNetwork();
    }

    @Override
    public Observable<JsonElement> getAccess() {
        return ImRestHelper.getInstance().getAppAccess();
    }

    @Override
    public Observable<JsonElement> getUserAppAccessByUid(String appKey, String uid) {
        return ImRestHelper.getInstance().getUserAppAccessByUid(appKey, uid);
    }

    /**
     * pc 端是否在线
     * @return  true 在线   false 不在线
     */
    @Override
    public boolean isPcOnline() {
        return LoginPortCache.hasLoginPorts();
    }

    @Override
    public OnlineStatusUser refreshOnlineStatus(String[] usernames, String[] ums) throws ImResponseException {
        SyncRequest syncRequest = ImRequest.prepareRefreshOnlineStatus(usernames, ums);
        // Returns null when a matching request is already pending; otherwise it runs the request
        // and maps the response to OnlineStatusUser.
        return syncRequest.hasPendingRequest() ? null : syncRequest.executeAs(OnlineStatusUser.class);
    }

    /**
     * 刷新某一个用户的在线状态
     */
    @Override
    public UserOnlineStatus refreshOnlineStatus(String uid, String ums) throws ImResponseException {
        // Wraps the single uid and ums into one-element arrays so it can reuse the batch request.
        SyncRequest syncRequest = ImRequest.prepareRefreshOnlineStatus(new String[]{uid}, new String[]{ums});
        if (!syncRequest.hasPendingRequest()) {
            ImResponse response = syncRequest.execute();
            if (response != null && response.getData() != null) {
                // Reads the "users" array from the response data; a missing array, missing data or
                // null response all lead to null.
                JsonArray users = JsonUtils.getArray(response.getData(), "users");
                if (users != null) {
                    for (JsonElement e : users) {
                        if (e == null) {
                            continue;
                        }
                        UserOnlineStatus status = new Gson().fromJson(e, UserOnlineStatus.class);
                        // The array may hold several users, so only the entry whose username
                        // equals uid is returned.
                        if (ImTextUtils.equals(uid, status.getUsername())) {
                            return status;
                        }
                    }
                }
            }
        }
        // Also reached when a request is pending or no entry matches uid.
        return null;
    }
}
