/*
 * Carries a failure's code, message and the McHttpException behind it; the constructor sets all
 * three once and the getters only read them back.
 */
package com.drarezo.main.event;

import com.drarezo.http.error.McHttpException;

public class MucFailedEvent {
    private String code;
    private String msg;
    private McHttpException mcHttpException;

    public MucFailedEvent(String code, String msg, McHttpException mcHttpException) {
        this.code = code;
        this.msg = msg;
        this.mcHttpException = mcHttpException;
    }

    public String getCode() {
        return code;
    }

    public McHttpException getMcHttpException() {
        return mcHttpException;
    }

    public String getMsg() {
        return msg;
    }
}
