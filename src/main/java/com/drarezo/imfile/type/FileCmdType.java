/*
 * Maps the commands of the older file protocol to wire numbers 1 to 8, with odd numbers for
 * requests and even numbers for responses. valueOf(int) overloads the enum's built-in
 * valueOf(String) and returns null for an unknown number.
 */
package com.drarezo.imfile.type;

public enum FileCmdType {
    IMSendFileReq(1),
    IMSendFileRsp(2),
    IMReceiveFileReq(3),
    IMReceiveFileRsp(4),
    IMFilePullDataReq(5),
    IMFilePullDataRsp(6),
    IMFileState(7),
    IMFileStateRsp(8),

    ;
    public int cmd;

    private FileCmdType(int cmd) {
        this.cmd = cmd;
    }

    public byte value() {
        return (byte) cmd;
    }

    public static FileCmdType valueOf(int cmd) {
        FileCmdType[] values = FileCmdType.values();
        for (FileCmdType cmdType : values) {
            if (cmdType.cmd == cmd)
                return cmdType;
        }
        return null;
    }

}
