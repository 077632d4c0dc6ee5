/*
 * Serializable holder that wraps a single IMMessage behind a plain getter and setter.
 */
package com.drarezo.search.bean;

import com.drarezo.im.api.model.IMMessage;

import java.io.Serializable;

public class MsgBean implements Serializable {
    private IMMessage msg;

    public IMMessage getMsg() {
        return msg;
    }

    public void setMsg(IMMessage msg) {
        this.msg = msg;
    }
}
