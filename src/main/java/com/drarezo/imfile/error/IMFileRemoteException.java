/*
 * Unchecked exception for a failed file command, holding its sequence number, command type and
 * error code. Each constructor sets only one of the two command-type fields and leaves the other
 * null, so getCmdType or getCmdTypeV5 shows which protocol's command failed. getMessage looks up
 * text for the code and adds a label that tells remote errors from local ones.
 */
package com.drarezo.imfile.error;

import android.text.TextUtils;

import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.FileCmdV5Type;

public class IMFileRemoteException extends RuntimeException{
    private FileCmdV5Type cmdTypeV5;
    private FileCmdType cmdType;
    private int code;
    private int sq;


    public IMFileRemoteException(int sq, FileCmdV5Type cmd, int code) {
        this.cmdTypeV5 = cmd;
        this.code = code;
        this.sq = sq;
    }
    public IMFileRemoteException(int sq, FileCmdType cmd, int code) {
        this.cmdType = cmd;
        this.code = code;
        this.sq = sq;
    }

    public FileCmdType getCmdType() {
        return cmdType;
    }

    public FileCmdV5Type getCmdTypeV5() {
        return cmdTypeV5;
    }

    public int getCode() {
        return code;
    }

    /**
     * If IMFileErrorMessage.of(code) is empty, falls back to super.getMessage(). No constructor sets a message, so
     * that is null and prints as "null".
     */
    @Override
    public String getMessage() {
        String message;
        // IMFileErrorMessage.of is called twice with the same code, once for the check and once
        // for the value.
        if(!TextUtils.isEmpty(IMFileErrorMessage.of(code))){
            message = IMFileErrorMessage.of(code);
        }else{
            message = super.getMessage();
        }
        // Positive codes get the remote-error label; zero and negative codes get the local one.
        // For example, code 5 gives "(后台错误:5)" plus the text, and code -1 gives "(本地错误:-1)" plus
        // the text.
        if(code>0){
            return "(后台错误:" + code + ")" + message;
        }else{
            return "(本地错误:" + code + ")" + message;
        }
    }
    public int getSq() {
        return sq;
    }

    public void setCmdType(FileCmdType cmdType) {
        this.cmdType = cmdType;
    }

    public void setCmdTypeV5(FileCmdV5Type cmdTypeV5) {
        this.cmdTypeV5 = cmdTypeV5;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }
}
