/*
 * Serializable holder for a team id, an error code and a tip string; isSuccess reports success
 * only when the code is exactly "200".
 */
package com.branoro.rest.result;

import android.text.TextUtils;

import java.io.Serializable;

public class CreateTeamResult implements Serializable {

    private String teamId;
    private String errorcode;
    private String tip;

    public String getErrorcode() {
        return errorcode;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTip() {
        return tip;
    }

    public boolean isSuccess(){
        // TextUtils.equals accepts null, so a missing errorcode yields false instead of throwing;
        // the match is exact, so " 200" with spaces also fails.
        return TextUtils.equals(errorcode,"200");
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
