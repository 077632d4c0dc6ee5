/*
 * Holds the current connection status in a lazily created singleton and reports each change to
 * ImConnectManager.
 */
package com.drarezo.im.core;

import com.drarezo.im.api.type.StatusCode;

public class StatusManager {
    private StatusCode status = StatusCode.UNKNOWN;
    public static StatusManager instance;

    public static StatusManager getInstance() {
        if (instance == null) {
            instance = new StatusManager();
        }
        return instance;
    }

    public StatusCode getStatus() {
        return status;
    }

    public boolean isUnknown() {
        return status == StatusCode.UNKNOWN;
    }

    public void setStatus(StatusCode newStatus) {
        StatusCode oldStatus = status;
        // Setting the same status again does nothing, so onStatusChanged fires only on a real
        // change.
        if (oldStatus != newStatus) {
            status = newStatus;
            ImConnectManager.getInstance().onStatusChanged(newStatus);
        }
    }
}
