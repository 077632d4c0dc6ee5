/*
 * Tracks two independent flags for a connection command: the login result and whether the
 * heartbeat is on. setCommand sends each code to the flag it belongs to, and the is- methods read
 * the flags back. A new instance starts as logged in with the heartbeat closed.
 */
package com.drarezo.im.api.model;

import java.io.Serializable;

public class IMCommand implements Serializable {
    private static final long serialVersionUID = 8286113487252334079L;

    /**
     * Open heartbeat command
     */
    public static final int HEARTBEAT_CODE_OPEN  = 3;
    /**
     * Close heartbeat command
     */
    public static final int HEARTBEAT_CODE_CLOSE = 4;

    /**
     * Login successfully
     */
    public static final int LOGIN_CODE_SUCCESS = 1;
    /**
     * Login failure
     */
    public static final int LOGIN_CODE_FAILED  = 2;

    /**
     * Set Login state
     */
    public int loginCode     = LOGIN_CODE_SUCCESS;
    /**
     * Set Heartbeat state
     */
    public int heartBeatCode = HEARTBEAT_CODE_CLOSE;

    public boolean isHeartBeatOpen() {
        return this.heartBeatCode == HEARTBEAT_CODE_OPEN;
    }

    public boolean isLoginCodeSuccess() {
        return this.loginCode == LOGIN_CODE_SUCCESS;
    }

    public void setCommand(int op) {
        // Codes 1 and 2 set loginCode, 3 and 4 set heartBeatCode, and any other value changes
        // nothing. The heartbeat cases fall through into default, which only breaks.
        switch (op) {
            case LOGIN_CODE_SUCCESS:
            case LOGIN_CODE_FAILED:
                this.loginCode = op;
                break;
            case HEARTBEAT_CODE_OPEN:
            case HEARTBEAT_CODE_CLOSE:
                this.heartBeatCode = op;
            default:
                break;
        }
    }

}
